/*
 * Base layout and drawing unit of the reader engine. A node receives a style resolver through
 * setStyle, and applyStyle copies padding, margins, borders, background and float and
 * vertical-align values from it into fields. Subclasses then measure themselves, get coordinates
 * through setX/setY or their layout methods, and draw in the background, content and foreground
 * hooks. Hit testing uses an optional hit rectangle that, when non-empty, takes the place of the
 * laid-out box. reset returns the shared fields to their defaults so a node can be reused, while
 * the cursor and selection methods throw until a subclass overrides them.
 */
package com.brilano.book.readerengine.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.google.common.base.Optional;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.parser.css.CSS;
import com.brilano.book.readerengine.parser.css.StyleResolver;
import com.brilano.book.readerengine.setting.ReaderStyle;

import java.util.ArrayList;
import java.util.List;

// 排版单元
public abstract class Node implements Box, NodeInterface, Cloneable {


	/**
	 * Both constructors call the overridable reset(). A subclass's override therefore runs before
	 * that subclass's own field initializers and constructor body, which then overwrite anything
	 * it set.
	 */
	public Node(Context context) {
		super();
		this.context = context;
		reset();
	}

	public Node() {
		super();
		reset();
	}

	/**
	 * Returns this so calls can be chained on reuse. Opaque white is restored as the background
	 * colour, which both drawBackground methods treat as no background. context, page and
	 * layoutCallBack are left untouched.
	 */
	public Node reset() {
		style = null;
		x = 0;
		y = 0;
		layoutWidth = 0;
		layoutHeight = 0;
		width = 0;
		height = 0;
		hitX = 0;
		hitY = 0;
		hitWidth = 0;
		hitHeight = 0;
		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = 0;
		borderWidth = 0;
		borderInfo = null;
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		cssFloat = null;
		pageMode = null;
		verticalAlign = null;
		backgroundColor = 0xffffffff;
		backgroundImage = null;
		backgroundRepeat = null;
		selected = false;
		visible = true;
		textPosition = 0;
		lineIndex = 0;
		anchor = 0;
		wrapped = false;

		return this;
	}

	public final int getAnchor() {
		return anchor;
	}

	public final int getLineIndex() {
		return lineIndex;
	}

	public final void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	public final int getTextPosition() {
		return textPosition;
	}

	public final void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
	}

	//=============================================================================
	// Border support
	//=============================================================================

	public int getBorderLeft() {
		// Per-side widths come from borderInfo, which stays null until a style gives a non-zero
		// width. borderWidth is a separate field that loadBorders does not fill.
		return borderInfo == null ? 0 : borderInfo.leftWidth;
	}

	public int getBorderTop() {
		return borderInfo == null ? 0 : borderInfo.topWidth;
	}

	public int getBorderRight() {
		return borderInfo == null ? 0 : borderInfo.rightWidth;
	}

	public int getBorderBottom() {
		return borderInfo == null ? 0 : borderInfo.bottomWidth;
	}

	public float[] getBorderRadii() {
		return borderInfo == null ? null : borderInfo.cornerRadii;
	}

	public BorderInfo getBorderInfo() {
		return borderInfo;
	}

	protected boolean hasBorderInfo() {
		return borderInfo != null && borderInfo.hasAnyWidth();
	}

	//=============================================================================
	// State and style getters/setters
	//=============================================================================

	/**
	 * @return true if this element is selected
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @param visible false to hide
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	protected void applyStyle(int offset, int version) {
		// Without a resolver nothing changes, so the fields keep their reset or copied values.
		// removeSpans runs first, then box sizes, borders, background and float/align are read in
		// that order with the same offset and version.
		if (style != null) {
			style.removeSpans(offset, version);

			loadBoxSizes(offset, version);
			loadBorders(offset, version);
			loadBackground(offset, version);
			loadFloatAndAlign(offset, version);
		}
	}

	private void loadFloatAndAlign(int offset, int version) {
		cssFloat = (CSS.CSSFloat) style.getProperty(CSS.Layout.FLOAT);
		verticalAlign = (CSS.VerticalAlign) style.getProperty(CSS.Text.VERTICAL_ALIGN);
	}

	private void loadBackground(int offset, int version) {
		// A null colour from the resolver leaves the current backgroundColor as it was. The repeat
		// mode is read only when an image reference is returned.
		Integer newBackgroundColor = (Integer) style.getBackgroundAt(
				CSS.Background.BACKGROUND_COLOR, offset, version, canWrap());
		String newBackgroundImageRef = (String) style.getBackgroundAt(CSS.Background.BACKGROUND_IMAGE,
				offset, version, canWrap());
		if (newBackgroundImageRef != null) {
			backgroundImage = Optional.absent();
			backgroundRepeat = (CSS.BackgroundRepeat) style.getProperty(CSS.Background.BACKGROUND_REPEAT);
		} else {
			backgroundImage = Optional.absent();
		}
		if (newBackgroundColor != null) {
			backgroundColor = newBackgroundColor;
		}
	}

	private void loadBoxSizes(int offset, int version) {
		// Each lookup is given the node's current width, so the results depend on whether the
		// width was already measured when this runs.
		paddingLeft = style.getBoxSizeAt(CSS.BoxSize.PADDING_LEFT, width, offset, version, canWrap());
		paddingRight = style.getBoxSizeAt(CSS.BoxSize.PADDING_RIGHT, width, offset, version, canWrap());
		paddingTop = style.getBoxSizeAt(CSS.BoxSize.PADDING_TOP, width, offset, version, canWrap());
		paddingBottom = style.getBoxSizeAt(CSS.BoxSize.PADDING_BOTTOM, width, offset, version, canWrap());

		marginTop = style.getBoxSizeAt(CSS.BoxSize.MARGIN_TOP, width, offset, version, canWrap());
		marginLeft = style.getBoxSizeAt(CSS.BoxSize.MARGIN_LEFT, width, offset, version, canWrap());
		marginRight = style.getBoxSizeAt(CSS.BoxSize.MARGIN_RIGHT, width, offset, version, canWrap());
		marginBottom = style.getBoxSizeAt(CSS.BoxSize.MARGIN_BOTTOM, width, offset, version, canWrap());
	}

	private void loadBorders(int offset, int version) {
		int borderTopWidth = style.getBorderWidth(CSS.CSSBorderWidth.BORDER_TOP_WIDTH, width, offset, version);
		int borderRightWidth = style.getBorderWidth(CSS.CSSBorderWidth.BORDER_RIGHT_WIDTH, width, offset, version);
		int borderBottomWidth = style.getBorderWidth(CSS.CSSBorderWidth.BORDER_BOTTOM_WIDTH, width, offset, version);
		int borderLeftWidth = style.getBorderWidth(CSS.CSSBorderWidth.BORDER_LEFT_WIDTH, width, offset, version);

		// A BorderInfo is built only when at least one side is non-zero; otherwise the previous
		// borderInfo is kept. Colour and style are read only for sides with a positive width.
		if (borderTopWidth != 0 || borderRightWidth != 0 || borderBottomWidth != 0 || borderLeftWidth != 0) {
			borderInfo = new BorderInfo();

			if (borderTopWidth > 0) {
				borderInfo.topWidth = borderTopWidth;
				borderInfo.topColor = style.getInt(CSS.CSSBorderColor.BORDER_TOP_COLOR);
				borderInfo.topStyle = (CSS.BorderStyle) style.getProperty(CSS.CSSBorderStyle.BORDER_TOP_STYLE);
			}

			if (borderRightWidth > 0) {
				borderInfo.rightWidth = borderRightWidth;
				borderInfo.rightColor = style.getInt(CSS.CSSBorderColor.BORDER_RIGHT_COLOR);
				borderInfo.rightStyle = (CSS.BorderStyle) style.getProperty(CSS.CSSBorderStyle.BORDER_RIGHT_STYLE);
			}

			if (borderBottomWidth > 0) {
				borderInfo.bottomWidth = borderBottomWidth;
				borderInfo.bottomColor = style.getInt(CSS.CSSBorderColor.BORDER_BOTTOM_COLOR);
				borderInfo.bottomStyle = (CSS.BorderStyle) style.getProperty(CSS.CSSBorderStyle.BORDER_BOTTOM_STYLE);
			}

			if (borderLeftWidth > 0) {
				borderInfo.leftWidth = borderLeftWidth;
				borderInfo.leftColor = style.getInt(CSS.CSSBorderColor.BORDER_LEFT_COLOR);
				borderInfo.leftStyle = (CSS.BorderStyle) style.getProperty(CSS.CSSBorderStyle.BORDER_LEFT_STYLE);
			}

			//load corners
			CSS.CSSBorderRadius[] corners = CSS.CSSBorderRadius.values();
			// There is one radius per corner, indexed by the order of values(). A top corner is
			// loaded only when the top width is positive, a bottom corner only when the bottom
			// width is, and the rest stay 0.
			borderInfo.cornerRadii = new float[corners.length];
			for (int i = 0; i < corners.length; i++) {
				boolean hasBorderSides = corners[i].isTop() ? borderInfo.topWidth > 0 :
					borderInfo.bottomWidth > 0;
				if (hasBorderSides) {
					borderInfo.cornerRadii[i] = style.getBorderRadius(corners[i], width, offset, version);
				}
			}
		}
	}

	public void applyCurrentStyle() {
		// Uses lineIndex as the style offset and a fixed version of 1.
		applyStyle(getLineIndex(), 1);
	}

	/**
	 * @return width of this element
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * @return height of this element
	 */
	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getContentHeight() {
		return height;
	}

	@Override
	public int getContentWidth() {
		return width;
	}

	/**
	 * set width of this element
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return 用于布局的宽度
	 */
	public int getLayoutWidth() {
		return layoutWidth;
	}

	/**
	 * @return 用于布局的高度
	 */
	public int getLayoutHeight() {
		return layoutHeight;
	}

	public void setLayoutWidth(int layoutWidth) {
		this.layoutWidth = layoutWidth;
	}
	public void setLayoutHeight(int layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	public void setX(int x) {
		this.x = x;
	}

	@Override
	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public void drawBackground(Canvas canvas) {
		if (backgroundColor != 0xffffffff) {
			Paint tempPaint = new Paint();

			tempPaint.setColor(backgroundColor); //绘制全矩形背景，填充宽度
			// Fills from the canvas origin rather than from x/y, across layoutWidth by height. The
			// rectangle therefore lands on the node only when the canvas is already translated
			// there.
			canvas.drawRect(0, 0, layoutWidth, height, tempPaint);
		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public boolean hasSpace() {
		// A node has space when either its hit rectangle or its laid-out box has both dimensions
		// non-zero.
		return (this.hitWidth != 0 && this.hitHeight != 0) || (this.width != 0 && this.height != 0);
	}

	/**
	 * 该节点中是否包含有给定的点
	 */
	@Override
	public boolean contain(int x, int y) {
		// Edges are inclusive: with x = 10 and width 20, every point from 10 to 30 counts. A hit
		// rectangle with non-zero size replaces the laid-out box entirely.
		if (this.hitWidth != 0 && this.hitHeight != 0) {
			return x >= this.hitX
					&& x <= this.hitX + this.hitWidth
					&& y >= this.hitY
					&& y <= this.hitY + this.hitHeight;
		}
		return x >= this.x
				&& x <= this.x + this.width
				&& y >= this.y
				&& y <= this.y + this.height;
	}

	/**
	 * 该节点中是否包含有该矩形
	 */
	@Override
	public boolean contain(int x, int y, int w, int h) {
		if (!hasSpace()) {
			return false;
		}

		// Unlike the point test, this always uses the laid-out box, and the whole rectangle must
		// fit inside it.
		return x >= this.x
				&& x + w <= this.x + this.width
				&& y >= this.y
				&& y + h <= this.y + this.height;
	}

	/**
	 * 是否和给定的矩形有冲突
	 */
	@Override
	public boolean isCollsion(int x, int y, int w, int h) {
		if (!hasSpace()) {
			return false;
		}

		// The box is widened by its margins. The rectangle is clear of it when it starts at or
		// past the right margin edge, ends at or before the left margin edge, or does the same
		// vertically. For example, with x = 100, width 50 and marginRight 10, a rectangle starting
		// at 160 does not collide.
		if (x >= (this.x - marginLeft) && x >= (this.x + this.width + marginRight)) {
			return false;
		} else if (x <= (this.x - marginLeft) && (x + w) <= (this.x - marginLeft)) {
			return false;
		} else if (y >= (this.y - marginTop) && y >= (this.y + this.height + marginBottom)) {
			return false;
		} else if (y <= (this.y - marginTop) && (y + h) <= (this.y - marginTop)) {
			return false;
		}

		return true;
	}

	public int shiftX(int offset) {
		// Moves the node by offset and returns the coordinate from before the move.
		int oldX = this.x;
		this.x += offset;
		return oldX;
	}

	public int shiftY(int offset) {
		int oldY = this.y;
		this.y += offset;
		return oldY;
	}

	/**
	 * 坐标转换为游标
	 */
	@Override
	public PositionType coordinate2Position(int x, int y, PositionInfo hit) {
		// This and the cursor methods below throw in the base class, so any node type that reaches
		// these calls must override them.
		throw new UnsupportedOperationException("child implements");
	}

	/**
	 * 对于一行中的元素,定位到前一个分词的位置
	 */
	@Override
	public int previousUiPosInChar(int pos) {
		throw new UnsupportedOperationException("child implements");
	}

	/**
	 * 对于一行中的元素,定位到下一个分词的位置
	 */
	@Override
	public int nextUiPosInChar(int pos) {
		throw new UnsupportedOperationException("child implements");
	}

	/**
	 * 获取游标位置对应的文字
	 */
	@Override
	public char getCharacter(int pos) {
		throw new UnsupportedOperationException("child implements");
	}

	/**
	 * 获取游标位置对应的文字所在的矩形
	 */
	@Override
	public void getLineRect(int start, int end, ArrayList<Rect> result) {
		throw new UnsupportedOperationException("child implements");
	}

	public void setStyle(StyleResolver style) {
		this.style = style;
	}

	/** Measures the node with the reader's style, before it is laid out. */
	public void setStyle(ReaderStyle style) {
		// Delegates to onMeasure2, which is empty here, so a node stays unmeasured by this call
		// unless its subclass overrides onMeasure2.
		onMeasure2(style);
	}

	/** Whether the node takes whole lines of its own, such as an image block. */
	public boolean isBlock() {
		return false;
	}

	public void setPage(CompositePage page) {
		this.page = page;
	}

	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	@Override
	public int getPaddingRight()  {
		return paddingRight;
	}

	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	@Override
	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public int getMarginLeft() {
		return marginLeft;
	}

	@Override
	public int getMarginTop() {
		return marginTop;
	}

	@Override
	public int getMarginRight() {
		return marginRight;
	}

	@Override
	public int getMarginBottom() {
		return marginBottom;
	}

	/**
	 * Pairs a character's bounds with its cursor position; toString reads bounds, so bounds must
	 * be set first.
	 */
	public static class CharPosInfo {
		public Rect bounds;
		public PositionInfo position;

		@Override
		public String toString() {
			return "CharPosInfo[" + bounds.toShortString() + ", " + position + "]";
		}
	}
	
	public static class PositionInfo {
		/**
		 * 游标在行中的位置
		 */
		public int row;
		/**
		 * 游标在列中的位置
		 */
		public int col;

		/**
		 * The node field is package-private, and copyFrom shares the reference rather than copying
		 * the node.
		 */
		Node node;

		public void copyFrom(PositionInfo p) {
			this.row = p.row;
			this.col = p.col;
			this.node = p.node;
		}

		@Override
		public String toString() {
			return "PositionInfo[" + row + "," + col + "]";
		}
	}

	/**
	 * 全页布局
	 */
	public boolean isFullPage() {
		// reset sets pageMode to null, so this returns false until some code assigns it.
		return pageMode != null;
	}


	@Override
	public void setHitRect(int x, int y, int w, int h) {
		this.hitX = x;
		this.hitY = y;
		this.hitWidth = w;
		this.hitHeight = h;
	}

	@Override
	public Object clone() {
		// This is a shallow copy: style, borderInfo, page and the other references are shared with
		// the original. Node implements Cloneable, so Object.clone does not throw here and null is
		// not returned.
		Node o = null;
		try {
			o = (Node) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}


	/**
	 * 从原节点拷贝一些元素到新的节点
	 *
	 * @param originalNode
	 */
	public void copyFrom(Node originalNode, TextPaint paint) {
		// Copies only padding, margins and background colour; position, size, borders, style and
		// float settings must be set separately.
		this.paddingLeft = originalNode.getPaddingLeft();
		this.paddingTop = originalNode.getPaddingTop();
		this.paddingRight = originalNode.getPaddingRight();
		this.paddingBottom = originalNode.getPaddingBottom();

		this.marginLeft = originalNode.getMarginLeft();
		this.marginTop = originalNode.getMarginTop();
		this.marginRight = originalNode.getMarginRight();
		this.marginBottom = originalNode.getMarginBottom();
		this.backgroundColor = originalNode.getBackgroundColor();
	}

	/**
	 * 是否是行内的换行
	 */
	public boolean isWrapped() {
		return wrapped;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	public void setLayoutCallBack(LayoutPerLineCallBack layoutCallBack) {
		this.layoutCallBack = layoutCallBack;
	}

	public abstract String getText(int offset, int version);

	public void onMeasure2(ReaderStyle style) {
	}

	/**
	 * 是否处理完成
	 */
	public boolean layoutInRect(int left, int top, int right, int bottom, List<Box> nodes) {
		// By default this reports layout as finished without placing anything.
		return true;
	}

	public float getAscent() {
		return 0;
	}

	public boolean hitTest(int x, int y) {
		return false;
	}

	public int getBaseOffset() {
		return 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void drawContent(Canvas canvas) {
	}

	@Override
	public void drawForeground(Canvas canvas) {
	}

	@Override
	public void drawSelectionBackground(Canvas canvas, int start, int end) {
	}

	/**
	 * 读取样式时是否按可换行的节点处理
	 */
	protected boolean canWrap() {
		// The value is passed to the resolver's box-size and background lookups, and character
		// nodes return false.
		return true;
	}

	public int getLineCount() {
		return 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean isSpecialNode() {
		return false;
	}

	public static interface LayoutPerLineCallBack {
		void onLayoutPerLine(Node node, Rect rect);
	}

	/**
	 * Border support
	 */
	protected static class BorderInfo {
		protected int topWidth;
		protected int rightWidth;
		protected int bottomWidth;
		protected int leftWidth;

		protected CSS.BorderStyle topStyle;
		protected CSS.BorderStyle rightStyle;
		protected CSS.BorderStyle bottomStyle;
		protected CSS.BorderStyle leftStyle;

		protected int topColor;
		protected int rightColor;
		protected int bottomColor;
		protected int leftColor;

		protected float[] cornerRadii;


		protected boolean hasAnyWidth() {
			// Fields of a side the style did not set stay at 0 or null.
			return topWidth != 0 || rightWidth != 0 || bottomWidth != 0 || leftWidth != 0;
		}
	}

	//=============================================================================
	// Data
	//=============================================================================

	protected int lineIndex = 0;
	/**
	 * textPosition and anchor are zeroed by reset, and anchor has no setter in this class.
	 */
	private int textPosition = 0;
	private int anchor = 0;

	protected Context context;
	/**
	 * This is null after reset and absent after a background has been loaded.
	 */
	protected Optional<Bitmap> backgroundImage;
	protected CompositePage page;

	/**
	 * 与前一个节点的连续标示
	 */

	protected boolean wrapped;

	/* reference to parsed style */
	protected StyleResolver style;

	/**
	 * 布局后的坐标和元素大小
	 */
	protected int x, y;
	/**
	 * Layout width and height are set only through their setters and are separate from the
	 * measured width and height; the base drawBackground uses layoutWidth for its fill.
	 */
	protected int layoutWidth, layoutHeight;
	/**
	 * 布局后的元素大小
	 */
	protected int width, height;

	/**
	 * 实际点击的矩形范围大小
	 */
	protected int hitX, hitY, hitWidth, hitHeight;

	/**
	 * 内边距
	 */
	protected int paddingLeft, paddingTop, paddingRight, paddingBottom;

	/**
	 * 边框宽度
	 */
	protected int borderWidth;

	/**
	 * 外边距
	 */
	protected int marginLeft, marginTop, marginRight, marginBottom;

	/**
	 * 回调，每排版一行，调用一次
	 */
	protected LayoutPerLineCallBack layoutCallBack;

	/**
	 * 元素是否选中
	 */
	protected boolean selected;
	/**
	 * 是什么布局，浮动还是其他
	 */
	protected CSS.CSSFloat cssFloat;
	protected CSS.FullPage pageMode;

	/**
	 * 垂直对齐方式
	 */
	protected CSS.VerticalAlign verticalAlign;

	/* parsed params */
	protected int backgroundColor = 0xffffffff;   //默认为白色的
	protected CSS.BackgroundRepeat backgroundRepeat;
	/**
	 * Stays null until a style with a non-zero border width is applied, and reset clears it again.
	 */
	private BorderInfo borderInfo;
	protected boolean visible = true;
}
