package com.lb.country;

/**
 * A subtitle language: its ISO 639-2 code (as the subtitle service names it) and display name.
 * Equal when the codes are equal.
 */
public class Language {
    private final String code;
    private final String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Only the code is compared, so two names with the same code are equal. A null code throws
        // here and in hashCode.
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
