/*
 * A gesture-password grid. It creates count×count child views, each drawing its own circle, and
 * lays them out row by row in a square. Touch events on the group pick the points the finger
 * passes over, in order. dispatchDraw connects the picked points with lines and runs a last line
 * to the finger while it is down. On finger-up the sequence is compared with the answer and the
 * listener is told the result. A mismatch counts down the remaining tries.
 */
package com.taldatec.xyy.ezuliao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.xyy.ezuliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：count×count个点，编号1起；手指划过的点依次选中，抬起时与答案比较
 */
public class GestureLockViewGroup extends ViewGroup {

	/**
	 * Callback order within one gesture: onBlockSelected once for each newly picked point, then
	 * onGestureEvent on finger-up, then onUnmatchedExceedBoundary if that mismatch used the last
	 * try.
	 */
	public interface OnGestureLockViewListener {
		/** 选中一个点 */
		void onBlockSelected(int cId);

		/** 一次绘制结束：是否与答案一致，以及选中的点 */
		void onGestureEvent(boolean matched, List<Integer> mChoose);

		/** 不一致的次数用完 */
		void onUnmatchedExceedBoundary();
	}

	private final int count;
	/**
	 * Counts down by one on each mismatch and fires the listener on reaching 0. Later mismatches
	 * take it below 0, so the listener does not fire again.
	 */
	private int mTryTimes;
	private final int colorInner, colorOuter, colorOn, colorUp;
	/**
	 * With the empty default, an empty choice such as a tap between points counts as a match.
	 */
	private int[] mAnswer = new int[0];
	/**
	 * Ids of the picked points in the order picked; no id appears twice.
	 */
	private final List<Integer> mChoose = new ArrayList<Integer>();
	/**
	 * Switches the colour of picked points and lines to the finger-up colour and stops the line
	 * that follows the finger.
	 */
	private boolean fingerUp;
	private float fingerX, fingerY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureLockViewListener mListener;

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureLockViewGroup);
		colorInner = a.getColor(R.styleable.GestureLockViewGroup_color_no_finger_inner_circle, Color.rgb(0x93, 0x93, 0x93));
		colorOuter = a.getColor(R.styleable.GestureLockViewGroup_color_no_finger_outer_circle, Color.rgb(0xe0, 0xe0, 0xe0));
		colorOn = a.getColor(R.styleable.GestureLockViewGroup_color_finger_on, Color.rgb(0x37, 0x8f, 0xc9));
		colorUp = a.getColor(R.styleable.GestureLockViewGroup_color_finger_up, Color.rgb(0xfd, 0x4d, 0x4d));
		count = a.getInt(R.styleable.GestureLockViewGroup_count, 3);
		mTryTimes = a.getInt(R.styleable.GestureLockViewGroup_tryTimes, 5);
		a.recycle();
		// A stroke width of 6 px, shared by the point outlines and the connecting lines.
		paint.setStrokeWidth(6);
		setWillNotDraw(false);
		for (int i = 0; i < count * count; i++) {
			View point = new View(context) {
				@Override
				protected void onDraw(Canvas canvas) {
					float r = getWidth() / 2f;
					// A point shows as picked when its id is in mChoose.
					boolean chosen = mChoose.contains(getId());
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(chosen ? (fingerUp ? colorUp : colorOn) : colorOuter);
					// Radius r - 3 keeps the 6 px stroke, which reaches 3 px past the circle line,
					// inside the view.
					canvas.drawCircle(r, r, r - 3, paint);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(chosen ? (fingerUp ? colorUp : colorOn) : colorInner);
					canvas.drawCircle(r, r, r / 3, paint);
				}
			};
			// Ids start at 1 and run row by row; with count 3 the top-left is 1, the top-right is
			// 3 and the centre is 5.
			point.setId(i + 1);
			addView(point);
		}
	}

	public void setAnswer(int[] answer) {
		mAnswer = answer;
	}

	public void setUnMatchExceedBoundary(int times) {
		mTryTimes = times;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square sized to the width, capped by the height unless the height is unspecified; for
		// example, 1080 wide with at most 900 high gives 900x900.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: width 900 with count 3 gives cell 300 and margin 60, so id 5 sits at 360,360
		// and is 180 px square.
		int cell = getWidth() / count;
		int margin = cell / 5;
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i % count) * cell + margin, top = (i / count) * cell + margin;
			getChildAt(i).layout(left, top, left + cell - 2 * margin, top + cell - 2 * margin);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press starts a new gesture, clearing the previous picks and colours.
			mChoose.clear();
			fingerUp = false;
			choose();
			break;
		case MotionEvent.ACTION_MOVE:
			choose();
			break;
		case MotionEvent.ACTION_UP:
			choose();
			fingerUp = true;
			// The sequence must match in length and order; for example, an answer of 1,5,9 matches
			// only the picks 1,5,9.
			boolean matched = mChoose.size() == mAnswer.length;
			for (int i = 0; matched && i < mAnswer.length; i++) {
				matched = mChoose.get(i) == mAnswer[i];
			}
			if (mListener != null) {
				mListener.onGestureEvent(matched, mChoose);
				// Tries are used up only while a listener is set.
				if (!matched && --mTryTimes == 0) {
					mListener.onUnmatchedExceedBoundary();
				}
			}
			break;
		}
		// Every child is redrawn as well, because each child paints its own picked state.
		invalidateAll();
		// Returning true keeps the MOVE and UP events of this gesture coming here.
		return true;
	}

	/** 选中手指下的点 */
	private void choose() {
		for (int i = 0; i < getChildCount(); i++) {
			View point = getChildAt(i);
			float r = point.getWidth() / 2f;
			float dx = fingerX - point.getLeft() - r, dy = fingerY - point.getTop() - r;
			// The hit area is the circle inscribed in the point's box. A point the finger skips
			// over is not picked, even if it lies between two picks.
			if (dx * dx + dy * dy <= r * r && !mChoose.contains(point.getId())) {
				mChoose.add(point.getId());
				if (mListener != null) {
					mListener.onBlockSelected(point.getId());
				}
			}
		}
	}

	private void invalidateAll() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).invalidate();
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		paint.setColor(fingerUp ? colorUp : colorOn);
		for (int i = 0; i < mChoose.size(); i++) {
			// Points are found by id, which is unique because each id is assigned once in the
			// constructor.
			View from = findViewById(mChoose.get(i));
			float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
			if (i + 1 < mChoose.size()) {
				View to = findViewById(mChoose.get(i + 1));
				canvas.drawLine(x, y, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, paint);
			} else if (!fingerUp) {
				canvas.drawLine(x, y, fingerX, fingerY, paint);
			}
		}
	}
}
