package com.calledor.academy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SliderView extends RelativeLayout {
	
	public static final int MODE_OPEN = 1;		// 슬라이더 오픈.
	public static final int MODE_CLOSE = 2;		// 슬라이더 닫기.
	
	private float mStartX = 0;				// 터치 해당 시 현재포인트를 임시 저장한다.
	private float mStartY = 0;				// 터치 해당 시 현재포인트를 임시 저장한다.
	private boolean mSlideEnable = true;
	private View mCoverView = null;			// 슬라이드 대상 뷰.
	private LayoutParams mCoverViewParams = null;	// 슬라이드 대상 뷰의 레이아웃 파람스.
	private AtomicBoolean isAnimation = new AtomicBoolean(false);	// 에니메이션이 진행중인지 확인.
	private AtomicInteger mSlideMode = new AtomicInteger(SLIDE_NONE);	// 슬라이드 상태 메뉴얼.
	private boolean isSlide = false;						// 슬라이드 상태여부.
	private AtomicInteger mDirect = new AtomicInteger(1);	// 방향 메뉴얼.
	private AtomicInteger mMode = new AtomicInteger(MODE_CLOSE);	// 슬라이디의 상태값 final 1:open 2:close.
	private int mLimited = 100;					// 슬라이드 open시 처리를 위한 마진 처리값.
	private Interpolator mOpenInterpolator = null;
	private Interpolator mCloseInterpolator = null;
	private OnActionListener mOnActionListener = null;			// 액션시 리스너 콜백 처리.
	
	private static final int SLIDE_NONE = 0;
	private static final int SLIDE_HORIZONTAL = 1;
	private static final int SLIDE_VERTICAL = 2;
	
	private static final int DIRECT_NONE = 0;
	private static final int DIRECT_LEFT = 1;
	private static final int DIRECT_RIGHT = 2;
	
	public interface OnActionListener {
		public abstract void onOpen();		// 오픈 여부 전달.
		public abstract void onClose();		// 닫힘 여부 전달.
	}
	
	public SliderView(Context context) {
		super(context);
		init();
	}
	
	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mOpenInterpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		mCloseInterpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.linear_interpolator);
	}
	
	/*
	 * 레이아웃이 로드 되면 자식의 cover view를 참조한다.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The cover view is the second child, drawn above the first, which setLimit sizes. The
		// layout needs at least two children, or the cast on the next line fails on null.
		this.mCoverView = getChildAt(1);
		this.mCoverViewParams = (LayoutParams) this.mCoverView.getLayoutParams();
		
		/*
		 * 커버뷰로 전달된 터치는 모두 소비한다.
		 */
		this.mCoverView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The cover consumes every touch, so touches on it never reach this layout's
				// onTouchEvent.
				return true;
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 다운 좌표와 무브 좌표를 비교하여 가로/세로 슬라이드를 판단한다.
		float moveX = 0, moveY = 0;
		boolean result = true;
		
		if (!this.mSlideEnable) {
			result = super.dispatchTouchEvent(ev);
			
		} else {
			// While an animation runs, every event is swallowed and result stays true.
			if (this.isAnimation.get()) {
				// 애니메이션 중에는 이벤트를 소비한다.
				;
			} else {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					
					this.mStartX = ev.getX();
					this.mStartY = ev.getY();
					
					// Each new gesture clears the axis, so the first axis chosen below holds until
					// the next down.
					this.mSlideMode.set(SLIDE_NONE);
					
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					
					moveX = ev.getX() - this.mStartX;
					moveY = ev.getY() - this.mStartY;
					
					// More than 50 px of vertical travel locks the gesture as vertical, and
					// horizontal sliding cannot take over.
					if (Math.abs(moveY) > 50.0f) {
						// 수직 이동으로 결정한다.
						this.mSlideMode.compareAndSet(SLIDE_NONE, SLIDE_VERTICAL);
					}
					
					if (this.mMode.get() == MODE_CLOSE) {		// 닫힘 모드
						if (moveX < 0) {
							// 우측으로만 이동 가능함. 음수가 되면 0으로 변경함.
							moveX = 0;
						}
						
						// Travel is clamped to width minus mLimited. For example, width 720 and
						// limit 100 gives at most 620 px.
						int left_close = (getWidth() - this.mLimited);
						
						if (moveX > left_close) {
							moveX = left_close;
						}
						
						if (moveX > 50.0f) {
							this.mSlideMode.compareAndSet(SLIDE_NONE, SLIDE_HORIZONTAL);
						}
						
						// Past 70 px the release opens. Between 50 and 70 px the cover follows the
						// finger but snaps back closed.
						if (moveX > 70.0f) {
							this.mDirect.set(DIRECT_RIGHT);			// 방향은 오른쪽
							this.isSlide = true;					// 슬라이드 여부 
							
						} else if (moveX == 0) {
							this.mDirect.set(DIRECT_NONE);			// 방향은 멈춤.
							
						} else {
							this.mDirect.set(DIRECT_LEFT);			// 왼쪽
						}
						
						if (this.mSlideMode.get() == SLIDE_HORIZONTAL) {
							// 가로모드가 활성화 된 경우에만 무브처리 한다.
							// 커버 뷰의 마진값을 이동한다. 
							this.mCoverViewParams.leftMargin = (int) moveX;
							this.mCoverViewParams.rightMargin = (int) (moveX * -1);
							this.mCoverView.setLayoutParams(this.mCoverViewParams);
						}
						
					} else {									// 열림 모드
						
						if (moveX > 0) {
							// 좌측으로만 이동 가능함. 양수가 되면 0으로 변경함.
							moveX = 0;
						}
						
						// In open mode moveX runs from -(width - mLimited) to 0. The margin below
						// is 620 + moveX, so a drag of -200 puts the cover at 420.
						int left_close = (getWidth() - this.mLimited) * (-1);
						
						if (moveX < left_close) {
							moveX = left_close;
						}
						
						if (moveX < -50.0f) {
							this.mSlideMode.compareAndSet(SLIDE_NONE, SLIDE_HORIZONTAL);
						}
						
						if (moveX < -70.0f) {
							this.mSlideMode.compareAndSet(SLIDE_NONE, SLIDE_HORIZONTAL);
							
							this.isSlide = true;					// 슬라이드 여부
							this.mDirect.set(DIRECT_LEFT);			// 방향은 왼쪽
							
						} else if (moveX == 0) {
							this.mDirect.set(DIRECT_NONE);			// 방향은 멈춤.
							
						} else {
							this.mDirect.set(DIRECT_RIGHT);			// 오른쪽
						}
						
						if (this.mSlideMode.get() == SLIDE_HORIZONTAL) {
							// 가로모드가 활성화 된 경우에만 무브처리 한다.
							// 커버 뷰의 마진값을 이동한다. 
							this.mCoverViewParams.leftMargin = (int) ((getWidth() - this.mLimited) + moveX);
							this.mCoverViewParams.rightMargin = (int) (((getWidth() - this.mLimited) + moveX) * -1);
							this.mCoverView.setLayoutParams(this.mCoverViewParams);
						}
					}
					
					if (this.isSlide && this.mSlideMode.get() == SLIDE_HORIZONTAL) {
						// 가로 슬라이드 중이면 하위 뷰에 취소 이벤트를 전달한다.
						ev.setAction(MotionEvent.ACTION_CANCEL);		// 해당 이벤트 무시.
						super.dispatchTouchEvent(ev);
					}
					
					// Move events return early here and skip the reset and dispatch at the end.
					if (this.mSlideMode.get() == SLIDE_HORIZONTAL) {
						// 가로 모드인 경우에는 이벤트를 중지한다.
						result = false;
					} else {
						// 이 경우만 기존처럼 event 전달.
						result = super.dispatchTouchEvent(ev);
					}
					return result;
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (this.mSlideMode.get() == SLIDE_HORIZONTAL) {
						// 가로모드가 활성화 된 경우에만 처리한다.
						// 방향에 따라 열거나 닫는다.
						
						switch (this.mDirect.get()) {
							// The animation is posted, so it starts after this event finishes
							// dispatching.
							case DIRECT_LEFT: this.post(getRunnable(MODE_CLOSE)); break;
							case DIRECT_RIGHT: this.post(getRunnable(MODE_OPEN)); break;
							case DIRECT_NONE: break;
							default: break;
						}
					}
				}
				
				// 슬라이드 상태를 초기화하고 이벤트를 전달한다.
				this.isSlide = false;
				result = super.dispatchTouchEvent(ev);
			}
		}
		
		return result;
	}
	
	/**
	* 애니메이션.
	*/
	private Runnable getRunnable(final int finishMode) {
		
		return new Runnable() {
			
			@Override
			public void run() {
				// A runnable posted while another animation runs is dropped, not queued.
				if (isAnimation.compareAndSet(false, true)) {
					
					int toX = 0;
					if (finishMode == MODE_OPEN) {
						// The distance from the current margin to the open position. For example,
						// width 720, limit 100 and margin 300 gives toX 320.
						toX = getWidth() - mCoverViewParams.leftMargin - mLimited;		// end left - start left.
					} else {
						toX = (mCoverViewParams.leftMargin * -1);		// end left - start left.
					}
					
					TranslateAnimation trans = new TranslateAnimation(0, toX, 0, 0);
					trans.setDuration(300);
					trans.setInterpolator((finishMode == MODE_OPEN) ? mOpenInterpolator : mCloseInterpolator);
					trans.setFillEnabled(true);
					trans.setFillBefore(true);
					trans.setAnimationListener(new Animation.AnimationListener() {
						
						@Override public void onAnimationStart(Animation animation) {}
						@Override public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The translation does not move the layout. Margins are set to their
							// final values here, and mode changes only now, so a toggle during the
							// animation reads the old mode.
							mMode.set(finishMode);		// mode 값 정리.
							
							if (finishMode == MODE_OPEN) {
								// open
								mCoverViewParams.leftMargin = getWidth() - mLimited;
								mCoverViewParams.rightMargin = (getWidth() - mLimited) * -1;
								
								if (mOnActionListener != null) {
									mOnActionListener.onOpen();			// 오픈 완료.
								}
								
							} else {
								// close
								mCoverViewParams.leftMargin = 0;
								mCoverViewParams.rightMargin = 0;
								
								if (mOnActionListener != null) {
									mOnActionListener.onClose();		// 닫힘.
								}
							}
							
							mCoverView.setLayoutParams(mCoverViewParams);
							isAnimation.set(false);		// 애니 완료.
						}
					});
					
					mCoverView.startAnimation(trans);		// 에니메이션 시작.
				}
			}
		};
	}
	
	/**
	* setter.
	*/
	public void setLimit(int displayWidth, int limit) {
		this.mLimited = limit;
		
		// 자식의 set container view 가로값 지정.
		View child = getChildAt(0);
		// The first child's width matches the cover's open left margin, so the revealed strip is
		// exactly this child.
		child.getLayoutParams().width = (displayWidth - this.mLimited);
	}
	
	/**
	* @override.
	*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		if (this.mSlideEnable) {
			// When open, all events are consumed. When closed, only the down is, which keeps later
			// moves coming through dispatchTouchEvent.
			if (this.mMode.get() == MODE_OPEN) {
				result = true;
				
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {		// mode is close and action is down.
				result = true;
			}
			
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	* setter.
	*/
	public void setSlideEnable(boolean enable) {
		this.mSlideEnable = enable;
	}
	
	/**
	* 사이드 슬라이드 설정.
	*/
	public void slide(final int mode) {
		// Any mode other than MODE_OPEN animates to closed.
		this.post(getRunnable(mode));
	}
	
	/**
	* 사이드 오픈 / 클로즈.
	*/
	public void toggle() {
		this.post(getRunnable((this.mMode.get() == MODE_OPEN) ? MODE_CLOSE : MODE_OPEN));
	}
	
	/**
	* getter.
	*/
	public int getMode() {
		return this.mMode.get();
	}
	
	/**
	* 리스너 셋.
	*/
	public void setOnActionListener(OnActionListener listener) {
		this.mOnActionListener = listener;
	}
}
