/*
 * Draws a page curl that peels from the right-hand corner of the first view to reveal the second
 * view underneath. ACTION_DOWN picks the top or bottom corner, and updateCorners turns the touch
 * point into a set of Bezier points for that corner. onDrawViewEffect then clips the curl region
 * out of the first page and shades its creases, while onDrawView paints the first page's back,
 * mirrored and dimmed, inside the fold. The drawing passes share the point fields, so
 * updateCorners must run before any of them.
 */
package com.brilano.book.readerengine.scroller.effector.subscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * <p>
 * Simple curl page effect
 */

public class PageCurlEffector extends ScreenEffector {

    /**
     * The density is static, so every instance shares it; shadowWidth is computed once when the
     * class loads, so it keeps whatever density was in effect at that moment.
     */
    public static float density = 1.0f;
    private static final int shadowWidth = dpToPx(7);
    // 根据页脚获得拖至翻页角的坐标
    private int originX = 0;
    /**
     * This holds 0 or viewHeight, set on ACTION_DOWN, and with originX it names the page corner
     * being lifted.
     */
    private int originY = 0;

    //翻页区域
    private Path pagePath = new Path();

    //背面区域
    private Path foldPath = new Path();

    /**
     * These points are recomputed for each frame by updateCorners. controlA lies on the corner's
     * horizontal edge and pointG on its vertical edge, and the line between them is the fold.
     * controlB and pointF lie further out along those edges and start the two curved edges.
     * intersectA and intersectB are where those curves meet the touch point, and vertexA and
     * vertexB are the curves' midpoints.
     */
    PointF controlB = new PointF();
    PointF controlA = new PointF();
    PointF vertexA = new PointF();
    PointF intersectA = new PointF();
    PointF pointF = new PointF();
    PointF pointG = new PointF();
    PointF vertexB = new PointF();
    PointF intersectB = new PointF();
    /**
     * This is a row-major 3x3 matrix for Matrix.setValues. Only indices 0, 1, 3 and 4 are
     * rewritten, so the translation terms stay 0 and the last row stays 0, 0, 1.
     */
    float[] reflectMatrix = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};

    Matrix matrix = new Matrix();

    Paint topShadowPaint = new Paint();
    Paint rightShadowPaint = new Paint();
    Paint bottomShadowPaint = new Paint();
    Paint leftShadowPaint = new Paint();
    Paint edgeShadowPaint = new Paint();
    ColorMatrixColorFilter dimFilter;
    /**
     * These hold the distance from each curve's midpoint to its straight edge through the touch
     * point, and they set the width of the crease shadows.
     */
    float pathBShadowDis = 0;
    float pathAShadowDis = 0;
    float cornerSize;
    float dragDistance;
    /**
     * This is true when the drag began in the lower half of the view. It flips which side of each
     * edge the gradient strips are placed on.
     */
    boolean fromBottom;
    //x坐标
    float midX;
    //y坐标
    float midY;
    float angle;// 旋转角度
    // 限制翻页边界
    boolean limitCorner;
    Matrix reflectionMatrix;
    private Paint bitmapPaint;

    public PageCurlEffector() {
        // reversed makes drawViews draw the second view first, so the curling first page is
        // painted over it.
        reversed = true;

        ColorMatrix cm = new ColorMatrix();
        // Each colour channel becomes 0.55 times its value plus 80, which gives a washed-out tone,
        // and alpha is cut to 0.2 of its value, so the back of the page shows faintly translucent.
        float[] m = new float[]{
                0.55f, 0, 0, 0, 80.0f,
                0, 0.55f, 0, 0, 80.0f,
                0, 0, 0.55f, 0, 80.0f,
                0, 0, 0, 0.2f, 0};
        cm.set(m);
        dimFilter = new ColorMatrixColorFilter(cm);
        reflectionMatrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The value is rounded to the nearest integer: 7 dp at density 2.75 gives 19.25 + 0.5 = 19.75,
     * which becomes 19.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onPrepare() {
        // The gradients are built from viewWidth and viewHeight, so setSize calls this again
        // whenever the size changes.
        LinearGradient topGradient = new LinearGradient(0, 0, 0, -shadowWidth, new
                int[]{0x3f000000, 0x00000000}, null, Shader.TileMode.CLAMP);//渐变类
        LinearGradient rightGradient = new LinearGradient(viewWidth, 0, viewWidth + shadowWidth, 0, new
                int[]{0x3f000000, 0x00000000}, null, Shader.TileMode.CLAMP);
        LinearGradient bottomGradient = new LinearGradient(0, viewHeight, 0, viewHeight + shadowWidth,
                new int[]{0x3f000000, 0x00000000}, null, Shader.TileMode.CLAMP);
        LinearGradient leftGradient = new LinearGradient(0, 0, -1.0f, 0, new
                int[]{0x7f000000, 0x00000000}, null, Shader.TileMode.CLAMP);
        LinearGradient edgeGradient = new LinearGradient(0, 0, 1, 0, new int[]{0x7f000000, 0x00000000},
                null,
                Shader.TileMode.CLAMP);
        topShadowPaint.setShader(topGradient);
        rightShadowPaint.setShader(rightGradient);
        bottomShadowPaint.setShader(bottomGradient);
        leftShadowPaint.setShader(leftGradient);
        edgeShadowPaint.setShader(edgeGradient);
        // This uses integer division before the result is widened, so a width of 1000 gives 333.0.
        cornerSize = viewWidth / 3;
    }

    @Override
    public void dispatchTouchEvent(@NonNull MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // Only the vertical half of the touch is checked, and the horizontal corner is always
        // originX, the right edge.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //底部翻页
            if (ev.getY() > viewHeight / 2) {
                originY = viewHeight;
                fromBottom = true;
            } else {
                originY = 0;
                fromBottom = false;
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The curl always starts from the right edge, so originX follows the width, and onPrepare
        // rebuilds the size-based gradients.
        originX = width;
        onPrepare();
    }

    @Override
    public void setViews(View firstView, View secondView) {
        super.setViews(firstView, secondView);
    }

    @Override
    protected boolean onDrawViewEffect(Canvas canvas, View view, int which, boolean drawAdjacent, float
            master, float overshoot, int effectType) {
        // Only the first view gets the clip and the crease shadows. The method always returns
        // true, so drawView then draws the view itself inside whatever clip is left.
        if (drawAdjacent) {
            updateCorners();
            drawFrontPage(canvas);
        }
        return true;
    }


    private void drawFrontPage(Canvas canvas) {
        // The path outlines the lifted region, running from controlB along the curve to
        // intersectA, out to the touch point, back through intersectB and the curve to pointF,
        // then to the corner.
        pagePath.reset();
        pagePath.moveTo(controlB.x, controlB.y);
        pagePath.quadTo(controlA.x, controlA.y, intersectA.x, intersectA.y);
        pagePath.lineTo(touchPoint.x, touchPoint.y);
        pagePath.lineTo(intersectB.x, intersectB.y);
        pagePath.quadTo(pointG.x, pointG.y, pointF.x, pointF.y);
        pagePath.lineTo(originX, originY);
        pagePath.close();
        //3、抠除三角形区域
        canvas.clipPath(pagePath, Region.Op.DIFFERENCE);
        canvas.drawColor(0xffffffff);
        drawCrease1Shadow(canvas);
        drawCrease2Shadow(canvas);
    }

    private void drawReflection(Canvas canvas, View view) {
        //触摸点，点B,点H
        //触摸点，点A,点D
        foldPath.reset();
        foldPath.moveTo(vertexB.x, vertexB.y);
        foldPath.lineTo(vertexA.x, vertexA.y);
        foldPath.lineTo(intersectA.x, intersectA.y);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(intersectB.x, intersectB.y);
        //背面区域
        foldPath.close();
        // The clip is the curl region intersected with foldPath, the quadrilateral through the
        // curve midpoints and the touch point. That is the area where the back of the lifted page
        // is visible.
        int n = canvas.save();
        canvas.clipPath(pagePath);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        //平移翻页
        canvas.translate(scrollOffset, 0);
        bitmapPaint.setColorFilter(dimFilter);

        // The fold runs from controlA to pointG, along the vector (originX - controlA.x, pointG.y
        // - originY). With unit direction (c, s), the matrix [[1-2s², 2cs], [2cs, 1-2c²]] reflects
        // across that line. For controlA (600,1600) and pointG (1000,1200), c = 0.707 and s =
        // -0.707, which gives [[0, -1], [-1, 0]].
        float l = (float) Math.hypot(originX - controlA.x, pointG.y - originY);
        float cosA = (originX - controlA.x) / l;
        float sinA = (pointG.y - originY) / l;
        reflectMatrix[0] = 1 - 2 * sinA * sinA;
        reflectMatrix[1] = 2 * sinA * cosA;
        reflectMatrix[3] = reflectMatrix[1];
        reflectMatrix[4] = 1 - 2 * cosA * cosA;
        //沿点A(x1,y1)镜像对称，要控制X轴也要控制Y轴
        reflectionMatrix.reset();
        reflectionMatrix.setValues(reflectMatrix);
        // The translations make the reflection pivot on controlA rather than the origin.
        // scrollOffset is subtracted to cancel the canvas translate above.
        reflectionMatrix.preTranslate(-controlA.x + scrollOffset, -controlA.y);
        reflectionMatrix.postTranslate(controlA.x - scrollOffset, controlA.y);
        Bitmap drawingCache = view.getDrawingCache();
        // When the view has no drawing cache, the back is left without content and only its shadow
        // is drawn.
        if (drawingCache != null) {
            canvas.drawBitmap(drawingCache, reflectionMatrix, bitmapPaint);
        }
        bitmapPaint.setColorFilter(null);

        // drawBackShadow rotates the canvas without saving it, and the restoreToCount below undoes
        // that rotation before drawFoldShadow runs.
        drawBackShadow(canvas);
        canvas.restoreToCount(n);
        drawFoldShadow(canvas);
    }

    /**
     * @param P1 贝塞尔曲线控制点1,touch
     * @param P2 贝塞尔曲线控制点2
     * @param P3 矩形的对角点
     * @param P4 矩形的对角点
     * @return
     */
    public PointF intersect(PointF P1, PointF P2, PointF P3, PointF P4) {
        // The method intersects the lines through P1P2 and P3P4 in slope-intercept form. For
        // (0,0)-(2,2) against (0,2)-(2,0), a1 = 1, b1 = 0, a2 = -1 and b2 = 2, so the point is
        // (1,1). It allocates a new PointF on each call.
        PointF crossp = new PointF();
        //二元函数通式： y=ax+b
        float a1 = (P2.y - P1.y) / (P2.x - P1.x);
        float b1 = ((P1.x * P2.y) - (P2.x * P1.y)) / (P1.x - P2.x);

        float a2 = (P4.y - P3.y) / (P4.x - P3.x);
        float b2 = ((P3.x * P4.y) - (P4.x * P3.y)) / (P3.x - P4.x);
        crossp.x = (b2 - b1) / (a1 - a2);//当两条线无交点时，x为无穷大
        crossp.y = a1 * crossp.x + b1;//当两条线无交点时，y也为无穷大

        return crossp;
    }

    private void updateCorners() {
        // controlA is where the perpendicular bisector of the segment from the touch point to the
        // corner meets the corner's edge. For a corner at (1000,1600) and a touch at (600,1200),
        // the midpoint is (800,1400), so controlA.x = 800 - 200²/200 = 600 and pointG.y = 1400 -
        // 200²/200 = 1200.
        midX = (touchPoint.x + originX) / 2;
        midY = (touchPoint.y + originY) / 2;

        controlA.x = midX - (originY - midY) * (originY - midY) / (originX - midX);
        controlA.y = originY;
        pointG.x = originX;
        pointG.y = midY - (originX - midX) * (originX - midX) / (originY - midY);
        // controlB sits beyond controlA by half the distance from controlA to the corner. In the
        // example above that is 600 - 400/2 = 400.
        controlB.x = controlA.x - (originX - controlA.x) / 2;
        controlB.y = originY;

        //ui不变防止拖出Ui，限制A的范围
        //当手指是从底部端开始慢慢拉动到底部，C1.B1 OriginY三个点是成一正条线，这样就不会有拉不动的情况
        //当C.x<0时，touchPoint不可能拉到原点  使用超出部分表示改为控制点B
        int offsetScrollX = Math.abs(scrollOffset);
        if (!limitCorner && touchPoint.x - offsetScrollX > -viewWidth && touchPoint.x - offsetScrollX < viewWidth
                && (controlB.x - offsetScrollX < 0 || controlB.x - offsetScrollX > viewWidth)) {
            if (controlB.x - offsetScrollX < 0) {
                controlB.x = viewWidth - controlB.x + offsetScrollX;
            }
            //设置有效点
            //同理Y轴坐标
            //重新定C,G
            float tempLength1 = Math.abs(originX - touchPoint.x);
            // The ratio shrinks the horizontal distance from the corner, and y is scaled by the
            // same ratio. For a corner at (1000,1600), a touch at (-400,1000) and an offset of 0,
            // controlB is -242.9, which is mirrored to 1242.9. scale is then 1000·1400/1242.9 =
            // 1126.4, so the new touch is about (126.4, 1225.6).
            float scale = viewWidth * tempLength1 / controlB.x;

            touchPoint.x = Math.abs(originX - scale);
            touchPoint.y = Math.abs(originY - Math.abs(originX - touchPoint.x) * Math.abs(originY - touchPoint.y) /
                    tempLength1);
            //再更新ABG
            midX = (touchPoint.x + originX) / 2;
            midY = (touchPoint.y + originY) / 2;
            controlA.x = midX - (originY - midY) * (originY - midY) / (originX - midX);
            controlA.y = originY;
            pointG.x = originX;
            pointG.y = midY - (originX - midX) * (originX - midX) / (originY - midY);
            controlB.x = controlA.x - (originX - controlA.x) / 2;
        }
        // pointF mirrors controlB on the vertical edge. It sits beyond pointG by half the distance
        // from pointG to the corner, so in the example it is 1200 - 400/2 = 1000.
        pointF.x = originX;
        pointF.y = pointG.y - (originY - pointG.y) / 2;
        //触摸点与原点的距离
        dragDistance = (float) Math.hypot((touchPoint.x - originX), (touchPoint.y - originY));
        // Each curve ends where the line from the touch point to its control point crosses the
        // line from controlB to pointF.
        intersectA = intersect(touchPoint, controlA, controlB, pointF);

        intersectB = intersect(touchPoint, pointG, controlB, pointF);

        //倒影区域

        vertexA.x = (controlB.x + 2 * controlA.x + intersectA.x) / 4;
        // Each vertex is the quadratic Bezier value at t = 0.5, which is a quarter of the start
        // point, plus half of the control point, plus a quarter of the end point. So vertexA is
        // the midpoint of the controlB–intersectA curve and vertexB the midpoint of the
        // pointF–intersectB curve.
        vertexA.y = (2 * controlA.y + controlB.y + intersectA.y) / 4;

        vertexB.x = (pointF.x + 2 * pointG.x + intersectB.x) / 4;
        vertexB.y = (2 * pointG.y + pointF.y + intersectB.y) / 4;

        //阴影宽度
        float dy1 = touchPoint.y - controlA.y;
        // The line through the touch point and controlA is written as dy·x + dx·y + a = 0.
        // Dividing by the length of the normal gives the distance from vertexA to that edge.
        float dx1 = controlA.x - touchPoint.x;
        float a1 = touchPoint.x * controlA.y - controlA.x * touchPoint.y;
        pathAShadowDis = Math.abs((vertexA.x * dy1 + vertexA.y * dx1 + a1) / (float) Math.hypot(dy1, dx1));

        float dy2 = touchPoint.y - pointG.y;
        float dx2 = pointG.x - touchPoint.x;
        float a2 = touchPoint.x * pointG.y - pointG.x * touchPoint.y;
        pathBShadowDis = Math.abs((vertexB.x * dy2 + vertexB.y * dx2 + a2) / (float) Math.hypot(dy2, dx2));
        Log.i("CurlTrace", "rPathAShadowDis:" + pathBShadowDis);
    }

    @Override
    protected boolean onDrawView(Canvas canvas, View view, int which, boolean drawAdjacent, float master,
                                 float overshoot) {
        // The back of the page is drawn after drawView has restored the canvas, so it ignores the
        // first page's clip and sets its own.
        if (drawAdjacent) {
            drawReflection(canvas, view);
        }
        return true;
    }

    /**
     * 绘制邻边阴影
     * Shadow on folding edge
     *
     * @param canvas
     */
    private void drawCrease1Shadow(Canvas canvas) {
        // A gradient strip half pathAShadowDis wide and viewHeight tall is anchored at controlA.
        // It is then rotated about controlA to follow the edge from controlA to the touch point.
        // It falls outside the curl region because of the clip set in drawFrontPage.
        int n = canvas.save();
        //阴影区域
        //绘制渐变块，然后通过角度旋转渐变块
        int colors[] = {0, 0x3f000000};
        int l, t, r, b;
        t = (int) controlA.y;
        b = (int) (controlA.y + viewHeight);
        GradientDrawable gradientDrawable;
        if (!fromBottom) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (controlA.x - pathAShadowDis / 2);
            r = (int) (controlA.x);
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (controlA.x);
            r = (int) (controlA.x + pathAShadowDis / 2);
        }
        // The atan2 of (controlA.x - touch.x, touch.y - controlA.y) is the angle that turns the
        // strip's vertical axis onto the edge from controlA to the touch point.
        gradientDrawable.setBounds(l, t, r, b);
        //旋转
        canvas.rotate((float) Math.toDegrees(
                Math.atan2(
                        (controlA.x - touchPoint.x),
                        (touchPoint.y - controlA.y))),
                this.controlA.x, this.controlA.y);
        gradientDrawable.draw(canvas);
        canvas.restoreToCount(n);
    }

    /**
     * This works the same way as drawCrease1Shadow, but anchored at pointG and sized by
     * pathBShadowDis, so the strip follows the edge from pointG to the touch point.
     */
    private void drawCrease2Shadow(Canvas canvas) {
        int n = canvas.save();
        //阴影区域
        //绘制渐变块，然后通过角度旋转渐变块
        int colors[] = {0, 0x3f000000};
        //点G左右阴影
        int l, t, r, b;
        t = (int) pointG.y;
        b = (int) (pointG.y + viewHeight);
        GradientDrawable gradientDrawable;
        if (!fromBottom) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (pointG.x);
            r = (int) (pointG.x + pathBShadowDis / 2);
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (pointG.x - pathBShadowDis / 2);
            r = (int) (pointG.x);
        }
        gradientDrawable.setBounds(l, t, r, b);
        //旋转
        canvas.rotate((float) Math.toDegrees(
                Math.atan2(
                        (pointG.x - touchPoint.x),
                        (touchPoint.y - pointG.y))),
                pointG.x, pointG.y);
        gradientDrawable.draw(canvas);
        canvas.restoreToCount(n);
    }


    /**
     * 绘制翻开页的阴影
     * Shadow on the curling part
     *
     * @param canvas
     */
    private void drawBackShadow(Canvas canvas) {
        // The strip is as tall as the view's diagonal so that it still spans the fold after
        // rotation. Its width d is the smaller of half the controlB–controlA gap and half the
        // pointF–pointG gap.
        int colors[] = {0x00000000, 0x7f000000};
        float hypotenuse = (float) Math.hypot(viewWidth, viewHeight);
        int l, t, r, b;
        // The sum is truncated to an int before the division, so the result is an integer. For
        // example, controlB 400 and controlA 600 give 500, and then d = min(100, 100) = 100.
        int dis = (int) (controlB.x + controlA.x) / 2;
        int dis2 = (int) (pointF.y + pointG.y) / 2;

        float d = Math.min(Math.abs(dis - controlA.x), Math.abs(dis2 - pointG.y));
        GradientDrawable gradientDrawable;
        t = (int) (controlB.y);
        b = (int) (hypotenuse + controlB.y);
        if (!fromBottom) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (controlB.x - 0);
            r = (int) (controlB.x + d + 0);
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (controlB.x - d - 0);
            r = (int) (controlB.x + 0);
        }
        gradientDrawable.setBounds(l, t, r, b);

        // The angle aligns the strip with the fold direction from controlA toward pointG. For the
        // example points, atan2(-400, -400) gives -135°.
        angle = (float) Math.toDegrees(
                Math.atan2(
                        (controlA.x - originX),
                        (pointG.y - originY)));
        canvas.rotate(angle, controlB.x, controlB.y);
        gradientDrawable.draw(canvas);
    }

    private void drawFoldShadow(Canvas canvas) {
        // The clip keeps the part of the curl region not covered by the page's back, which is
        // where the second page shows. A shadow is cast there from controlB.
        int n = canvas.save();
        canvas.clipPath(pagePath);
        canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
        int c = 0x7f000000; //起始颜色
        int d = 0x00000000; //结束颜色
        int[] colors = new int[]{c, d};
        float hypotenuse = (float) Math.hypot(viewWidth, viewHeight);

        int l, t, r, b;
        GradientDrawable gradientDrawable;
        t = (int) (controlB.y);
        b = (int) (hypotenuse + controlB.y);
        // The shadow width is a quarter of the drag distance, so it widens as the corner is pulled
        // further.
        if (!fromBottom) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (controlB.x - 0);
            r = (int) (controlB.x + dragDistance / 4 + 0);
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            l = (int) (controlB.x - dragDistance / 4 - 0);
            r = (int) (controlB.x + 0);
        }
        gradientDrawable.setBounds(l, t, r, b);

        angle = (float) Math.toDegrees(
                Math.atan2(
                        (controlA.x - originX),
                        (pointG.y - originY)));
        canvas.rotate(angle, controlB.x, controlB.y);
        gradientDrawable.draw(canvas);
        canvas.restoreToCount(n);
    }
}
