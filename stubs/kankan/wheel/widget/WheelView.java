/*
 * Stand-in for the kankan "android-wheel" library's WheelView (not served by any registry): a
 * vertical wheel showing the adapter's items with the current one in the middle between two
 * lines and visibleItems/2 items above and below. Dragging or flinging moves it and it settles on
 * the nearest item; a tap on an item above or below scrolls to it. Changing listeners hear every
 * change of the current item, scrolling listeners hear the start and the settling of each move.
 * A cyclic wheel goes round from the last item to the first.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class WheelView extends ViewGroup {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;

	/** 滚动位置，单位是行；四舍五入后就是中间那一项（循环时再取模） */
	private float pos;
	private int currentItem;
	/** 上次摆放子 View 时中间一项的（未取模）位置 */
	private int builtCenter;
	private int itemHeight;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** 从子 View 中撤下、等着再用的文字项和空白项 */
	private List<View> freeItems = new ArrayList<View>();
	private List<View> freeEmpties = new ArrayList<View>();
	private List<View> empties = new ArrayList<View>();

	private ValueAnimator animator;
	private VelocityTracker velocityTracker;
	private float downY, lastY;
	private boolean dragging;
	private boolean scrolling;
	private int touchSlop;
	private Paint linePaint;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(0x2E, 0x9E, 0x5B));
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		// 旧适配器的 View 不能交给新适配器复用
		rebuild(true);
	}

	public void setVisibleItems(int count) {
		if (count != visibleItems) {
			visibleItems = count;
			rebuild(false);
		}
	}

	public void setCyclic(boolean isCyclic) {
		if (isCyclic != cyclic) {
			cyclic = isCyclic;
			rebuild(false);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * animated 为 true 时滚过去，滚动监听会收到开始和结束；否则直接跳到该项。
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = mod(index, count);
		} else {
			// An out-of-range index on a non-cyclic wheel is clamped to the first or last item
			// here, whereas kankan's WheelView ignores it and keeps the current item.
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index == currentItem && !scrolling) {
			return;
		}
		stopAnimation();
		if (animated) {
			startScrolling();
			animateTo(Math.round(pos) + index - currentItem);
		} else {
			setPos(index);
			finishScrolling();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int mod(int a, int n) {
		return ((a % n) + n) % n;
	}

	/**
	 * 移到新位置；中间项变了就换上新的子 View 并通知 changing 监听。
	 */
	private void setPos(float p) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (!cyclic) {
			p = Math.max(0, Math.min(count - 1, p));
		}
		pos = p;
		int center = Math.round(pos);
		if (center != builtCenter) {
			rebuild(false);
		}
		int newItem = cyclic ? mod(center, count) : center;
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, newItem);
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 按当前位置重新放子 View：中间一项上下各 visibleItems/2 项，再各多一项供滚动时露出。
	 * 超出范围（不循环时）的位置放空白 View。dropItems 为 true 时不复用原来的文字项（换了适配器）。
	 */
	private void rebuild(boolean dropItems) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (empties.contains(v)) {
				freeEmpties.add(v);
			} else {
				freeItems.add(v);
			}
		}
		removeAllViews();
		if (dropItems) {
			freeItems.clear();
		}
		int count = getItemsCount();
		builtCenter = Math.round(pos);
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2 + 1;
		for (int k = builtCenter - half; k <= builtCenter + half; k++) {
			int index = cyclic ? mod(k, count) : k;
			View child;
			if (index >= 0 && index < count) {
				View convert = freeItems.isEmpty() ? null : freeItems.remove(freeItems.size() - 1);
				child = adapter.getItem(index, convert, this);
			} else {
				if (freeEmpties.isEmpty()) {
					child = new View(getContext());
					empties.add(child);
				} else {
					child = freeEmpties.remove(freeEmpties.size() - 1);
				}
			}
			addView(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int height = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!empties.contains(child)) {
				measureChild(child, widthMeasureSpec, unspecified);
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		itemHeight = height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int wheelHeight = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, wheelHeight);

		// 每一项都占满宽度、同样高
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
				MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerY = (b - t) / 2;
		int half = visibleItems / 2 + 1;
		float shift = (builtCenter - pos) * itemHeight;
		for (int i = 0; i < getChildCount(); i++) {
			int top = (int) (centerY + (i - half) * itemHeight + shift - itemHeight / 2f);
			getChildAt(i).layout(getPaddingLeft(), top, r - l - getPaddingRight(), top + itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only two lines mark the middle row here, whereas kankan's WheelView paints a center
		// drawable and shading gradients at the top and bottom.
		super.dispatchDraw(canvas);
		// 中间选中行上下两条线
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0 || itemHeight == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按住正在滚动的轮子就停在手指下
			stopAnimation();
			downY = lastY = y;
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastY = y;
				startScrolling();
			}
			if (dragging) {
				setPos(pos - (y - lastY) / itemHeight);
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// 甩动：按松手时的速度再滚一段，落在最近的一项上
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				animateTo(Math.round(pos - velocity * 0.3f / itemHeight));
			} else {
				// 点击：点中上面或下面的项就滚到那一项
				int delta = Math.round((y - getHeight() / 2f) / itemHeight);
				if (delta != 0) {
					startScrolling();
				}
				animateTo(Math.round(pos) + delta);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			animateTo(Math.round(pos));
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 动画滚到 target（单位是行），停下后通知滚动结束。
	 */
	private void animateTo(float target) {
		if (!cyclic) {
			target = Math.max(0, Math.min(getItemsCount() - 1, target));
		}
		if (target == pos) {
			finishScrolling();
			return;
		}
		final float end = target;
		animator = ValueAnimator.ofFloat(pos, end);
		animator.setDuration(Math.min(800, 200 + (long) (40 * Math.abs(end - pos))));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPos((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					animator = null;
					setPos(end);
					finishScrolling();
				}
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			ValueAnimator running = animator;
			animator = null;
			running.cancel();
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}
}
