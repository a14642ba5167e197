package taskdata;

/**
 * Settings of a FileTask; the defaults are all the operations need (a task may also run with none).
 */
public class DefaultTaskConfig {
}
