// Stand-in for Tencent's interactive whiteboard com.tencent.teduboard.TEduBoardController (TEduBoardSdk, a
// web renderer plus a cloud sync service, not served). It keeps the tool, brush and text colour, brush
// thickness, text size, scale, pages and the drawing steps. Its render view is a plain View: with drawing
// enabled, a touch gesture with a drawing tool adds an element (one undoable step), one with a select tool
// selects the elements it touches; the view draws the elements (their bounds, in their colour and thickness)
// at the board's scale; with the zoom tool a two-finger pinch scales the board (100% and up). Callbacks are
// posted on the main thread.
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class TEduBoardController {
    /**
     * A fixed string; the public SDK's getVersion reports its own release version.
     */
    private static final String VERSION = "stand-in";
    private static final String DEFAULT_FILE = "#DEFAULT";
    private static final int TOOL_PEN = 1;
    private static final int TOOL_LINE = 4;
    private static final int TOOL_OVAL = 5;
    private static final int TOOL_RECT = 6;
    private static final int TOOL_POINT_SELECT = 9;
    private static final int TOOL_RECT_SELECT = 10;
    private static final int TOOL_TEXT = 11;
    private static final int TOOL_ZOOM_DRAG = 12;

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        public TEduBoardColor(int argb) {
            this((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
        }

        public int toInt() {
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor globalBackgroundColor;
        public TEduBoardColor brushColor;
        public TEduBoardColor textColor;
        public float smoothLevel;
        public int brushThin;
    }

    /** Page of a file: pageIndex from 0, pageCount pages. */
    public static class TEduBoardFileInfo {
        public int pageIndex;
        public int pageCount;
    }

    public static class TEduBoardSnapshotInfo {
        public String path;
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBH5PPTStatusChanged(int statusCode, String fileId, String describeMsg);

        void onTEBRectSelected();

        void onTEBAddImagesFile(String fileId);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBAddBoard(List<String> boardList, String fileId);

        void onTEBDeleteBoard(List<String> boardList, String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBRefresh();

        void onTEBAddTranscodeFile(String fileId);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBSwitchFile(String fileId);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);
    }

    /** One step: the elements it adds and the ones it removes. */
    private static class Step {
        final List<RectF> added = new ArrayList<>();
        final List<RectF> removed = new ArrayList<>();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private final View renderView;
    private int classId;
    private boolean drawEnable = true;
    private boolean videoControl = true;
    private int toolType = TOOL_PEN;
    private int brushThin = 100;
    private int textSize = 320;
    private TEduBoardColor brushColor = new TEduBoardColor(255, 0, 0, 255);
    private TEduBoardColor textColor = new TEduBoardColor(0, 0, 0, 255);
    private float smoothLevel;
    private int boardScale = 100;
    /** Pages of the one file. */
    private final List<String> boards = new ArrayList<>();
    private int pageIndex;
    private final List<Step> steps = new ArrayList<>();
    /** steps before this index are applied. */
    private int stepIndex;
    private final List<RectF> selected = new ArrayList<>();
    private RectF gesture;
    /** How each element is drawn. */
    private final Map<RectF, Paint> paints = new IdentityHashMap<>();
    /** Finger distance and scale when a pinch began. */
    private float pinchSpan;
    private int pinchScale;

    public TEduBoardController(Context context) {
        renderView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.scale(boardScale / 100f, boardScale / 100f);
                for (RectF element : visible()) {
                    canvas.drawRect(element.left, element.top, element.right, element.bottom, paints.get(element));
                }
            }
        };
        renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBoardTouch(event);
            }
        });
        boards.add(DEFAULT_FILE);
    }

    public static String getVersion() {
        return VERSION;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Opens the board of the class with the given settings; reports onTEBInit, then the history sync. */
    public void init(int classId, TEduBoardInitParam initParam) {
        // Nothing is loaded from or synced with a server here: both callbacks are posted right
        // away and the step history starts empty, where the public SDK reports them once its web
        // board has loaded and past drawings have arrived.
        this.classId = classId;
        if (initParam != null) {
            if (initParam.globalBackgroundColor != null) {
                renderView.setBackgroundColor(initParam.globalBackgroundColor.toInt());
            }
            if (initParam.brushColor != null) {
                brushColor = initParam.brushColor;
            }
            if (initParam.textColor != null) {
                textColor = initParam.textColor;
            }
            if (initParam.brushThin > 0) {
                brushThin = initParam.brushThin;
            }
            // Kept but never read: strokes are not smoothed here, unlike the public SDK's pen.
            smoothLevel = initParam.smoothLevel;
        }
        steps.clear();
        stepIndex = 0;
        selected.clear();
        notifyCallbacks(new Event() {
            @Override
            public void send(TEduBoardCallback callback) {
                callback.onTEBInit();
            }
        });
        notifyCallbacks(new Event() {
            @Override
            public void send(TEduBoardCallback callback) {
                callback.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    /** Closes the board: no more callbacks. */
    public void uninit() {
        handler.removeCallbacksAndMessages(null);
        callbacks.clear();
        classId = 0;
    }

    /** Removes every element of the board, as an undoable step. */
    public void reset() {
        removeStep(visible());
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public void showVideoControl(boolean show) {
        // Only stored; nothing here reads it, while the public SDK shows or hides the controls of
        // video files with it.
        videoControl = show;
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public int getBrushThin() {
        return brushThin;
    }

    public void setBrushThin(int thin) {
        brushThin = thin;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int size) {
        // Only stored; the text tool here draws a box rather than text, so the size has no effect.
        textSize = size;
    }

    public TEduBoardColor getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(TEduBoardColor color) {
        brushColor = color;
    }

    public TEduBoardColor getTextColor() {
        return textColor;
    }

    public void setTextColor(TEduBoardColor color) {
        textColor = color;
    }

    public int getBoardScale() {
        return boardScale;
    }

    public void setBoardScale(int scale) {
        // Unlike a pinch, this neither redraws the view nor holds the scale at 100 or more; the
        // new value shows at the next redraw, where the public SDK applies it at once.
        boardScale = scale;
    }

    public String getCurrentFile() {
        return DEFAULT_FILE;
    }

    /** Page index and count of the file, or null for a file the board does not have. */
    public TEduBoardFileInfo getFileInfo(String fileId) {
        // The board only ever holds one file with one page, so pageCount is 1 and pageIndex 0,
        // while the public SDK tracks many files and their pages.
        if (!DEFAULT_FILE.equals(fileId)) {
            return null;
        }
        TEduBoardFileInfo info = new TEduBoardFileInfo();
        info.pageIndex = pageIndex;
        info.pageCount = boards.size();
        return info;
    }

    /** Removes the selected elements (clearSelectedOnly) or all of them, as an undoable step. There is no background image to clear. */
    public void clear(boolean clearBackground, boolean clearSelectedOnly) {
        List<RectF> victims = visible();
        if (clearSelectedOnly) {
            List<RectF> shown = victims;
            victims = new ArrayList<>();
            for (RectF element : selected) {
                if (removeSame(shown, element)) {
                    victims.add(element);
                }
            }
        }
        removeStep(victims);
    }

    public void prevStep() {
        // Steps here are drawing actions, so this undoes one and nextStep redoes it; in the public
        // SDK a step is an animation step of a PPT page, and undo and redo are separate calls.
        if (stepIndex > 0) {
            gotoStep(stepIndex - 1);
        }
    }

    public void nextStep() {
        if (stepIndex < steps.size()) {
            gotoStep(stepIndex + 1);
        }
    }

    /** Writes a PNG of the render view to info.path; reports onTEBSnapshot(path, 0 or an error code, message). */
    public void snapshot(final TEduBoardSnapshotInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = "";
                if (renderView.getWidth() <= 0 || renderView.getHeight() <= 0) {
                    code = 1;
                    msg = "board is not shown";
                } else {
                    Bitmap bmp = Bitmap.createBitmap(renderView.getWidth(), renderView.getHeight(), Bitmap.Config.ARGB_8888);
                    renderView.draw(new Canvas(bmp));
                    try (OutputStream out = new FileOutputStream(info.path)) {
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        code = 2;
                        msg = e.getMessage();
                    }
                }
                final int state = code;
                final String text = msg;
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
                    callback.onTEBSnapshot(info.path, state, text);
                }
            }
        });
    }

    private boolean onBoardTouch(MotionEvent event) {
        if (!drawEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture = new RectF(event.getX(), event.getY(), event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the zoom tool reacts to a second finger, and a one-finger drag never pans
                // the board here, unlike the public zoom-drag tool.
                if (toolType == TOOL_ZOOM_DRAG && event.getPointerCount() == 2) {
                    pinchSpan = span(event);
                    pinchScale = boardScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (toolType == TOOL_ZOOM_DRAG && event.getPointerCount() >= 2 && pinchSpan > 0) {
                    boardScale = Math.max(100, Math.round(pinchScale * span(event) / pinchSpan));
                    renderView.invalidate();
                } else if (gesture != null) {
                    gesture.union(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gesture != null) {
                    gesture.union(event.getX(), event.getY());
                    endGesture(gesture);
                    gesture = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void endGesture(RectF area) {
        // Each drawing tool, text included, keeps just the gesture's bounding box and draws it as
        // an outlined rectangle, where the public SDK draws the actual stroke, shape or text; any
        // other tool, such as an eraser, leaves the board unchanged here.
        if (toolType == TOOL_PEN || toolType == TOOL_LINE || toolType == TOOL_OVAL || toolType == TOOL_RECT || toolType == TOOL_TEXT) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(brushThin / 10f);
            paint.setColor(toolType == TOOL_TEXT ? textColor.toInt() : brushColor.toInt());
            paints.put(area, paint);
            Step step = new Step();
            step.added.add(area);
            addStep(step);
        } else if (toolType == TOOL_POINT_SELECT || toolType == TOOL_RECT_SELECT) {
            selected.clear();
            for (RectF element : visible()) {
                if (RectF.intersects(element, area) || element.contains(area)) {
                    selected.add(element);
                }
            }
            if (!selected.isEmpty()) {
                notifyCallbacks(new Event() {
                    @Override
                    public void send(TEduBoardCallback callback) {
                        callback.onTEBRectSelected();
                    }
                });
            }
        }
    }

    /** The elements the applied steps leave on the board. */
    private List<RectF> visible() {
        List<RectF> list = new ArrayList<>();
        for (int i = 0; i < stepIndex; i++) {
            list.addAll(steps.get(i).added);
            for (RectF gone : steps.get(i).removed) {
                removeSame(list, gone);
            }
        }
        return list;
    }

    /** Removes this very element (not an equal one); false when the list does not hold it. */
    private static boolean removeSame(List<RectF> list, RectF element) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == element) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private void removeStep(List<RectF> victims) {
        if (victims.isEmpty()) {
            return;
        }
        Step step = new Step();
        step.removed.addAll(victims);
        selected.clear();
        addStep(step);
    }

    /** A new step drops the undone ones after it. */
    private void addStep(Step step) {
        boolean canUndo = stepIndex > 0;
        boolean canRedo = stepIndex < steps.size();
        steps.subList(stepIndex, steps.size()).clear();
        steps.add(step);
        stepIndex = steps.size();
        reportSteps(canUndo, canRedo);
    }

    private void gotoStep(int index) {
        boolean canUndo = stepIndex > 0;
        boolean canRedo = stepIndex < steps.size();
        stepIndex = index;
        selected.clear();
        final int current = stepIndex;
        final int total = steps.size();
        notifyCallbacks(new Event() {
            @Override
            public void send(TEduBoardCallback callback) {
                callback.onTEBGotoStep(current, total);
            }
        });
        reportSteps(canUndo, canRedo);
    }

    private void reportSteps(boolean couldUndo, boolean couldRedo) {
        renderView.invalidate();
        final boolean canUndo = stepIndex > 0;
        final boolean canRedo = stepIndex < steps.size();
        if (canUndo != couldUndo) {
            notifyCallbacks(new Event() {
                @Override
                public void send(TEduBoardCallback callback) {
                    callback.onTEBUndoStatusChanged(canUndo);
                }
            });
        }
        if (canRedo != couldRedo) {
            notifyCallbacks(new Event() {
                @Override
                public void send(TEduBoardCallback callback) {
                    callback.onTEBRedoStatusChanged(canRedo);
                }
            });
        }
    }

    private interface Event {
        void send(TEduBoardCallback callback);
    }

    private void notifyCallbacks(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
                    event.send(callback);
                }
            }
        });
    }
}
