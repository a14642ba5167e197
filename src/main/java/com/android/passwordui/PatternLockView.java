/*
 * Draws a square grid of touch nodes and records the order in which a finger drags across them.
 * computeLayout places the nodes and builds the paints once the view has a size. onTouchEvent adds
 * each newly touched node to selectedCells, and onDraw paints the connecting path and then the
 * nodes. When the finger lifts, the completion listener gets either the comma-joined node indices
 * or the count of nodes, if that count is out of range. Input then stays blocked until
 * clearPattern runs, and markError recolours the current pattern as wrong.
 */
package com.android.passwordui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import res.ColorRes;
import res.StyleableRes;
import com.android.passwordui.Utils;

import listener.CompleteListener;
import listener.VibrateListener;

import style.PatternStyle;
import lockview.DefaultPatternStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class PatternLockView extends View {
    private CompleteListener completeListener;
    private VibrateListener vibrateListener;
    private PatternStyle patternStyle = new DefaultPatternStyle(getContext());

    private Paint fillPaint;
    private Paint linePaint;
    private Paint selectedPaint;
    private Paint wrongPaint;
    private Paint defaultPaint;

    private int defaultColor;
    private final int gridSize;
    private int baseColor;
    private int accentColor;
    private int selectedColor;
    private int selectedLineColor;
    private int fillColor;
    private int lineColor;
    private int wrongFillColor;
    private int wrongColor;
    private int wrongPathColor;
    private int wrongLineColor;
    private final boolean drawArrows;

    /**
     * Indexed [row][column]; every entry stays null until computeLayout has run with a non-zero
     * size, and the draw and hit-test methods read it without checks.
     */
    private final PatternPoint[][] nodes;
    private float nodeRadius;

    /**
     * Cells in the order they were touched, with no duplicates because onTouchEvent checks
     * isUnselected first; this order becomes the password.
     */
    private final List<PatternPoint> selectedCells = new ArrayList<>();

    /**
     * drawing is true from a down event that hits a node until the up event; hasTail asks for a
     * loose line from the last cell to the finger; acceptingInput turns false once a pattern is
     * reported.
     */
    private boolean drawing = false;
    private boolean laidOut = false;
    private boolean hasTail = false;
    private boolean acceptingInput = true;
    private boolean touchEnabled = true;
    private boolean hidePath = false;

    /**
     * Row and column of the last node returned by findNodeAt, or -1 after resetPattern, which
     * switches off the skip-over rule.
     */
    private int lastRow;
    private int lastCol;

    private float touchX;
    private float touchY;
    private float unitSize;
    private float arrowWidth;

    private final int minCells;
    private final int maxCells;

    /**
     * Cancelled and dropped at the start of each new touch.
     */
    private TimerTask pendingTask = null;

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.PATTERN_LOCK_VIEW);
        // Defaults to 3, giving 3x3 nodes and a maxCells of 9.
        gridSize = array.getInt(StyleableRes.GRID_SIZE, 3);

        defaultColor = array.getColor(StyleableRes.DEFAULT_COLOR, 0xff999999);
        baseColor = context.getResources().getColor(ColorRes.BASE);
        selectedColor = array.getColor(StyleableRes.SELECTED_COLOR, baseColor);
        selectedLineColor = array.getColor(StyleableRes.SELECTED_LINE_COLOR, baseColor);
        // Each unset colour falls back along a chain: fill and line colours copy the selected line
        // colour, which copies the base resource colour.
        fillColor = array.getColor(StyleableRes.FILL_COLOR, selectedLineColor);
        lineColor = array.getColor(StyleableRes.LINE_COLOR, selectedLineColor);

        accentColor = context.getResources().getColor(ColorRes.ACCENT);
        wrongFillColor = array.getColor(StyleableRes.WRONG_FILL_COLOR, accentColor);
        wrongColor = array.getColor(StyleableRes.WRONG_COLOR, accentColor);
        // The wrong path and wrong line colours fall back to the wrong fill colour, which in turn
        // falls back to the accent resource colour.
        wrongPathColor = array.getColor(StyleableRes.WRONG_PATH_COLOR, wrongFillColor);
        wrongLineColor = array.getColor(StyleableRes.WRONG_LINE_COLOR, wrongFillColor);

        drawArrows = array.getBoolean(StyleableRes.DRAW_ARROWS, false);
        // Defaults to 4; shorter patterns are reported through onInputIncomplete.
        minCells = array.getInt(StyleableRes.MIN_CELLS, 4);
        array.recycle();

        nodes = new PatternPoint[gridSize][gridSize];
        maxCells = gridSize * gridSize;
    }

    /**
     * Draws a filled triangle on the segment, pointing from start toward end, with its tip
     * nodeRadius short of the end centre. For example, start (0,0), end (100,0), itemWidth 10 and
     * radius 20 give dx 70, a tip at (90,0) and base corners at (70,10) and (70,-10).
     */
    private void drawArrow(Canvas canvas, Paint paint, PatternPoint startNode, PatternPoint endNode, float itemWidth) {
        double distance = Utils.distance(startNode.posX, startNode.posY, endNode.posX, endNode.posY);

        float sin = (float) ((endNode.posX - startNode.posX) / distance);
        float cos = (float) ((endNode.posY - startNode.posY) / distance);
        // tan of 45 degrees is 1, so the half-width of the arrow base equals itemWidth.
        float tan = (float) Math.tan((Math.PI / 4));
        float dx = (float) (distance - itemWidth - nodeRadius);
        float h = itemWidth * tan;

        float length = dx * sin;
        float width = dx * cos;

        float l = h * cos;
        float w = h * sin;

        float x0 = startNode.posX;
        float y0 = startNode.posY;
        float x1 = x0 + length - l;
        float y1 = y0 + width + w;
        float x2 = x0 + length + l;
        float y2 = y0 + width - w;

        Path arrowPath = new Path();
        arrowPath.moveTo(x0 + (dx + itemWidth) * sin, y0 + (dx + itemWidth) * cos);
        arrowPath.lineTo(x1, y1);
        arrowPath.lineTo(x2, y2);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }

    private void drawSelectedPath(Canvas canvas) {
        // With the path hidden or nothing selected, no lines or arrows are drawn.
        if (hidePath || selectedCells.size() == 0) {
            return;
        }

        PatternPoint preCell = selectedCells.get(0);
        // Only the first cell's state picks the colours; markError sets every selected cell to 2,
        // so the whole path turns to the wrong colours together.
        if (preCell.state == 2) {
            fillPaint.setColor(wrongPathColor);
            linePaint.setColor(wrongLineColor);
        } else {
            fillPaint.setColor(fillColor);
            linePaint.setColor(lineColor);
        }

        PatternPoint curCell;
        for (int i = 1; i < selectedCells.size(); i++) {
            curCell = selectedCells.get(i);
            drawSegment(preCell, curCell, canvas, linePaint);

            if (drawArrows) {
                drawArrow(canvas, fillPaint, preCell, curCell, arrowWidth);
            }

            preCell = curCell;
        }

        // A throwaway point at the finger position, index -1, draws the loose segment while the
        // finger is between nodes.
        if (hasTail) {
            PatternPoint touchPoint = new PatternPoint(touchX, touchY, -1);
            drawSegment(preCell, touchPoint, canvas, linePaint);
        }
    }

    /**
     * The path is drawn first so that nodes paint over the line ends.
     */
    private void drawAll(Canvas canvas) {
        drawSelectedPath(canvas);
        drawNodes(canvas);
    }

    private void drawNodes(Canvas canvas) {
        Paint paint;
        int color;
        int lineColor;
        Drawable icon;
        for (PatternPoint[] row : nodes) {
            for (PatternPoint item : row) {
                // Unselected nodes keep outline colour 0, which is fully transparent in Android's
                // ARGB ints.
                lineColor = 0;
                // A hidden path also draws every node in its default look, so nothing shows which
                // nodes were picked.
                if (!hidePath) {
                    switch (item.state) {
                        case 1:
                            color = selectedLineColor;
                            lineColor = selectedColor;
                            paint = selectedPaint;
                            icon = patternStyle.getSelectedDrawable();
                            break;
                        case 2:
                            color = wrongColor;
                            lineColor = wrongFillColor;
                            paint = wrongPaint;
                            icon = patternStyle.getSelectedDrawable();
                            break;
                        default:
                            color = defaultColor;
                            paint = defaultPaint;
                            icon = patternStyle.getDefaultDrawable();
                            break;
                    }
                } else {
                    color = defaultColor;
                    paint = defaultPaint;
                    icon = patternStyle.getDefaultDrawable();
                }
                paint.setColor(color);
                patternStyle.drawFill(canvas, paint, item, unitSize);
                paint.setColor(lineColor);
                patternStyle.drawOutline(canvas, paint, item, unitSize);
                patternStyle.drawIcon(canvas, icon, item, unitSize);
            }
        }
    }

    private void drawSegment(PatternPoint start, PatternPoint end, Canvas canvas, Paint paint) {
        canvas.drawLine(start.posX, start.posY, end.posX, end.posY, paint);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(nodeRadius / 4.5f);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(nodeRadius / 4.5f);

        wrongPaint = new Paint();
        wrongPaint.setStyle(Paint.Style.FILL);
        wrongPaint.setAntiAlias(true);
        wrongPaint.setStrokeWidth(nodeRadius / 4.5f);

        defaultPaint = new Paint();
        defaultPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStrokeWidth(nodeRadius / 4.5f);
    }

    /**
     * Joins indices in touch order, e.g. cells 0, 4, 8 give ",0,4,8", and dropping the first
     * character leaves "0,4,8". It is only called with at least one cell, so that first comma
     * exists.
     */
    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (PatternPoint item : selectedCells) {
            sb.append(",").append(item.index);
        }
        return sb.deleteCharAt(0).toString();
    }

    /**
     * Returns the first node whose circle contains the point, or null. It also updates lastRow and
     * lastCol, so each call changes the result of the next.
     */
    private PatternPoint findNodeAt(float posX, float posY) {
        for (int i = 0; i < nodes.length; i++) {
            for (int j = 0; j < nodes[i].length; j++) {
                PatternPoint node = nodes[i][j];
                if (Utils.isTouching(node.posX, node.posY, nodeRadius, posX, posY)) {
                    // skipping over a node in line picks the node in between first
                    if (lastRow >= 0 && lastCol >= 0
                            && (Math.abs(lastRow - i) == 2 && Math.abs(lastCol - j) % 2 == 0
                            || Math.abs(lastCol - j) == 2 && Math.abs(lastRow - i) % 2 == 0)) {
                        // A jump of two rows or columns with an even offset on the other axis
                        // picks the middle node. For example, from (0,0) to (2,2) it returns
                        // (1,1). Because lastRow and lastCol now point there, the next call, if
                        // the finger is still on (2,2), returns (2,2) itself.
                        lastRow = (lastRow + i) / 2;
                        lastCol = (lastCol + j) / 2;
                    } else {
                        lastRow = i;
                        lastCol = j;
                    }
                    return nodes[lastRow][lastCol];
                }
            }
        }
        return null;
    }

    private boolean isUnselected(PatternPoint node) {
        return !selectedCells.contains(node);
    }

    /**
     * Returns every selected node to state 0 and unblocks input, so this must run before a new
     * pattern can be drawn.
     */
    private void resetPattern() {
        for (PatternPoint item : selectedCells) {
            item.state = 0;
        }
        selectedCells.clear();
        acceptingInput = true;

        lastRow = -1;
        lastCol = -1;
    }

    private void updateSizes() {
        nodeRadius = patternStyle.getNodeRadiusRatio() * unitSize;
        arrowWidth = patternStyle.getArrowWidthRatio() * unitSize;
    }

    private void notifyVibrate() {
        if (vibrateListener != null) {
            vibrateListener.onVibrate();
        }
    }

    public void clearPattern() {
        resetPattern();
        postInvalidate();
    }

    public PatternStyle getPatternStyle() {
        return patternStyle;
    }

    public void computeLayout() {
        float width = getWidth();
        float height = getHeight();

        // Runs once per size: onSizeChanged clears laidOut, so a new size lays the grid out again.
        if (!laidOut && width != 0 && height != 0) {
            float offsetX = 0;
            float offsetY = 0;
            // Centres the square grid on the longer axis. For example, 300x400 gives offsetY 50,
            // unitSize 300/20 = 15, x centres at 45, 150 and 255, and y centres at 95, 200 and
            // 305.
            if (width > height) {
                offsetX = (width - height) / 2f;
            } else {
                offsetY = (height - width) / 2f;
            }
            // Each node cell spans 7 units with its centre 3 units in, and the last cell drops its
            // trailing unit: 7 per node minus 1, so a 3x3 grid gives 20 units with centres at 3,
            // 10 and 17, and every grid size keeps 3 units from its centres to each edge.
            int unitCount = gridSize * 7 - 1;
            float w = Math.min(width, height);

            unitSize = w / unitCount;

            int i = 0;
            int index = 0;
            for (int row = 0; row < nodes.length; row++) {
                i = row * 7 + 3;
                float y = i * unitSize + offsetY;
                for (int column = 0; column < nodes[row].length; column++) {
                    i = column * 7 + 3;
                    float x = i * unitSize + offsetX;
                    // Indices run row by row from 0, so a 3x3 grid numbers its nodes 0 to 8.
                    nodes[row][column] = new PatternPoint(x, y, index++);
                }
            }
            // updateSizes must come first because initPaints derives stroke widths from nodeRadius
            // (radius / 4.5).
            updateSizes();
            initPaints();

            laidOut = true;
        }
    }

    /**
     * Marks only the current selection; the next resetPattern puts the cells back to state 0.
     */
    public void markError() {
        for (PatternPoint item : selectedCells) {
            item.state = 2;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces a fresh layout for the new size, rebuilding nodes and paints.
        laidOut = false;
        computeLayout();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while blocked or disabled leaves the event to other views; after a
        // reported pattern this holds until clearPattern.
        if (!acceptingInput || !touchEnabled) {
            return false;
        }
        hasTail = false;
        float posX = event.getX();
        float posY = event.getY();
        PatternPoint item = null;

        // 触摸状态
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (pendingTask != null) {
                    pendingTask.cancel();
                    pendingTask = null;
                }
                // Each new touch discards the previous pattern; drawing starts only if the first
                // contact lands on a node.
                resetPattern();
                item = findNodeAt(posX, posY);
                if (item != null) {
                    drawing = true;
                }
                if (completeListener != null) {
                    completeListener.onInputBegin();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    item = findNodeAt(posX, posY);
                    // Between nodes, the line follows the finger.
                    if (item == null) {
                        hasTail = true;
                        touchX = posX;
                        touchY = posY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The lift position is hit-tested, but drawing is already false below, so a node
                // under the lift point is not added.
                item = findNodeAt(posX, posY);
                drawing = false;
                break;
        }

        // 触摸
        if (drawing && item != null) {
            // A node is added once and triggers one vibration; crossing an already selected node
            // only extends the loose line.
            if (isUnselected(item)) {
                item.state = 1;
                selectedCells.add(item);
                notifyVibrate();
            } else {
                hasTail = true;
                touchX = posX;
                touchY = posY;
            }
        }

        // 完成
        if (!drawing && completeListener != null) {
            // An empty selection reports nothing and keeps input open.
            if (selectedCells.isEmpty()) {
                return true;
            }
            acceptingInput = false;
            // Lengths from minCells to maxCells are complete. With the defaults on a 3x3 grid, 3
            // nodes gives onInputIncomplete(3) and 4 to 9 nodes give onComplete.
            if (selectedCells.size() < minCells || selectedCells.size() > maxCells) {
                completeListener.onInputIncomplete(selectedCells.size());
            } else {
                completeListener.onComplete(getPassword());
            }
        }
        postInvalidate();
        return true;
    }

    /**
     * Index 0 sets every selected and path colour, and index 2 sets every wrong colour; only
     * indices 0 and 2 are read, so two colours change the base set alone. Paint colours for the
     * path are read again at each draw.
     */
    public void setColorConfig(Integer... colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        baseColor = colors[0];
        selectedLineColor = baseColor;
        selectedColor = baseColor;
        lineColor = baseColor;
        fillColor = baseColor;
        if (colors.length <= 2) {
            return;
        }
        accentColor = colors[2];
        wrongLineColor = accentColor;
        wrongPathColor = accentColor;
        wrongColor = accentColor;
        wrongFillColor = accentColor;
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    public void setHidePath(boolean hidePath) {
        this.hidePath = hidePath;
    }

    public void setOnCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    public void setOnVibrateListener(VibrateListener listener) {
        vibrateListener = listener;
    }

    /**
     * Takes the dot and path colours from the style. When the view is already laid out, node
     * radius and arrow size are recomputed, but the paints are not rebuilt.
     */
    public void setPatternStyle(PatternStyle style) {
        this.patternStyle = style;
        this.defaultColor = this.patternStyle.getDotColor();
        this.baseColor = this.patternStyle.getPathColor();
        this.selectedColor = this.baseColor;
        this.selectedLineColor = this.baseColor;
        this.fillColor = this.baseColor;
        this.lineColor = this.baseColor;
        if (laidOut) {
            updateSizes();
        }
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }
}
