/*
 * Draws a column of section letters along the right edge of an AbsListView, plus a large hover
 * letter for the section at the top of the list, and turns touches on that column into jumps to a
 * section. The owning list view is expected to forward its size, scroll, touch and draw callbacks
 * here. onSizeChanged sets the bar geometry and how many letters fit, onScroll tracks the top
 * section, onInterceptTouchEvent and onTouchEvent decide whether a gesture belongs to the bar, and
 * draw paints it. As a DataSetObserver on the adapter, it re-reads the sections when data changes
 * and rebuilds the drawn subset lazily on the next draw. ScrollFade runs on the Handler to animate
 * alpha over time and clears the hover flag when its fade ends.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.pelrolio.agentry.client.android.R;

/**
 * Draws an index bar of the list's sections along its right edge, with a hover letter for the section on top,
 * and lets the user jump to a section by touching the bar.
 */
class FastScrollerIndexBar extends DataSetObserver {

	static final String TAG = "FastScrollIndexBar";

	/**
	 * Handler-driven timer with three phases: fully visible at alpha 208, a wait of just over 1200
	 * ms after setStartFinalFade, then a fade from 208 down to 64 over 900 ms, after which run
	 * stops reposting itself and hides the hover letter.
	 */
	public class ScrollFade implements Runnable {
		private static final long FADE_DURATION_LETTER = (long) 1400;
		private static final long FADE_DURATION_BAR = (long) 900;

		private static final long FADE_INITIAL_DELAY = (long) 1200;
		private static final long FADE_INTERVAL = (long) 100;

		private boolean _fullyVisible;
		private boolean _firstTime;
		private boolean _initialDelay;
		private boolean _fading;
		long _startTimeFinalFade;
		long _startTimeHoverLetter;

		public int getAlphaHoverLetter(){
			final long iMillis = SystemClock.uptimeMillis() - _startTimeHoverLetter;

			// Linear fade from 200, clamped at 40: at 700 ms it gives 200 - 700*161/1400 = 119,
			// and at 1400 ms or later it gives 40.
			return iMillis >= FADE_DURATION_LETTER ? 40 : (int) (200 - iMillis * 161.0F / FADE_DURATION_LETTER);
		}

		/**
		 * Alpha of the index bar letters, fading out once a final fade has started.
		 */
		public int getAlphaIndexBar(){
			final int iConstBase = 64;
			if (!_fading){
				if (_fullyVisible){
					return 208;
				}
				return iConstBase;
			}

			final long iMillis = SystemClock.uptimeMillis() - _startTimeFinalFade;

			// Linear from 208 toward the base: at 450 ms it gives 208 - 450*145/900 = 135, and it
			// holds at 64 once 900 ms have passed.
			return iMillis >= FADE_DURATION_BAR ? iConstBase : (int) (208.0F - iMillis * 145.0F / FADE_DURATION_BAR);
		}

		boolean isFadeDone(){
			final long iMillis = SystemClock.uptimeMillis() - _startTimeFinalFade;
			return iMillis >= FADE_DURATION_BAR;
		}

		@Override
		public void run(){
			// Each tick invalidates so that draw reads the alpha for the current time.
			_list.invalidate();

			// In the waiting phase, the first tick stamps the start time. A later tick switches to
			// fading once more than 1200 ms have passed and restamps the time, so the 900 ms fade
			// is measured from that switch.
			if (_initialDelay){
				if (_firstTime){
					_startTimeFinalFade = SystemClock.uptimeMillis();
					_firstTime = false;
				}else{
					final long iMillis = SystemClock.uptimeMillis() - _startTimeFinalFade;
					if (iMillis > FADE_INITIAL_DELAY){
						_startTimeFinalFade = SystemClock.uptimeMillis();
						_initialDelay = false;
						_fading = true;
						_fullyVisible = false;
					}
				}
				// Polling every 100 ms means fading starts up to one interval after the delay has
				// run out.
				_handler.postDelayed(this, FADE_INTERVAL);
				return;
			}

			final boolean iIsDone = isFadeDone();

			if (!iIsDone){
				_handler.postDelayed(this, FADE_INTERVAL);
			}else{
				// The fade is over, so the hover letter is hidden and getAlphaIndexBar falls back
				// to its base of 64.
				_hoverTextDraw = false;
				_fading = false;
			}
		}

		/**
		 * Does nothing when already fully visible, so a stream of move events doesn't repeatedly
		 * cancel ticks and invalidate. Otherwise it drops any pending fade tick.
		 */
		public void setFullyVisible(){
			if (!_fullyVisible){
				_handler.removeCallbacks(this);
				_fullyVisible = true;
				_firstTime = false;
				_initialDelay = false;
				_fading = false;
				_hoverTextDraw = true;
				_list.invalidate();
			}
		}

		/**
		 * Restarts the wait-then-fade sequence. _fullyVisible is left as it is, so the bar stays
		 * at 208 during the wait. Removing callbacks first keeps a single pending tick.
		 */
		public void setStartFinalFade(){
			_firstTime = true;
			_initialDelay = true;
			_fading = false;
			_handler.removeCallbacks(this);
			_handler.postDelayed(this, FADE_INTERVAL);
		}

		public void setStartHoverLetterFade(){
			_startTimeHoverLetter = SystemClock.uptimeMillis();
		}
	};

	private int		_hoverLetterSize;
	private RectF	_hoverTextPos;
	private Paint	_hoverTextPaint;
	private Drawable _hoverTextDrawable;
	private int		_letterPaddingRight;
	private int		_letterPaddingV;
	private float	_letterDistance;
	private int		_letterPaddingLeft;
	private Paint	_letterPaint;
	private int		_letterSize;
	private int		_letterSpacerV;
	private int		_listOffset;
	private Rect	_indexBarBox;
	/**
	 * True while a gesture that began on the bar is in progress; it makes onTouchEvent consume
	 * events and jump.
	 */
	private boolean	_jumpingAround;
	private SectionIndexer	_sectionIndexer;
	private boolean _outlineDraw;
	private Rect	_outlinePos;
	private int		_indexBarMaxLetters;
	private Object[] _sectionsAll;
	/**
	 * The sampled subset of _sectionsAll that is drawn; null means initVisibleSections must
	 * rebuild it before the next draw.
	 */
	private Object[] _sectionsVisible;
	private int		_topMostSectionSeenInAll;
	private int		_topMostSectionSeenInVisible;
	/**
	 * Set when the top section is not among the drawn letters, so draw marks a thin line below the
	 * nearest earlier letter instead of outlining a letter.
	 */
	private boolean	_topMostSectionSeenInVisibleIsAfter;
	private Drawable _letterOutlineDrawable;
	private ScrollFade _scrollFade;

	boolean _hoverTextDraw;

	Handler _handler = new Handler();

	private BaseAdapter _listAdapter;
	AbsListView	_list;
	private boolean _registered;
	private float _yAxisActionDown;
	private boolean _isActive = true;
	/**
	 * Set by onScroll when every item fits on screen; the bar then neither draws nor takes
	 * touches.
	 */
	private boolean _allElementsVisible;

	public FastScrollerIndexBar(Context context, AbsListView list){
		_list = list;
		init(context);
	}


	/**
	 * Feeds a synthetic ACTION_CANCEL into the list's own touch handling so it drops its current
	 * scroll gesture before the bar moves the selection.
	 */
	private void cancelFling(){
		final MotionEvent iMotionEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		_list.onTouchEvent(iMotionEvent);
		iMotionEvent.recycle();
	}

	public void draw(Canvas canvas) {
		if (!_isActive || _allElementsVisible){
			return;
		}

		if (_sectionsAll == null || _sectionsAll.length == 0){
			return;
		}

		int iAlpha = _scrollFade.getAlphaIndexBar();
		_letterPaint.setAlpha(iAlpha);
		// Builds the drawn subset and letter spacing if they were cleared by a size or data
		// change.
		initVisibleSections();
		final int iNumLetters = _sectionsVisible.length;

		final float iLetterleftV = _indexBarBox.right;
		// Letters are right-aligned at the bar's right edge, each in a slot _letterDistance tall,
		// with the first baseline half a slot down.
		float iLetterYV = _indexBarBox.top +_letterDistance/2;
		for (int i=0; i<iNumLetters; ++i) {
			canvas.drawText(_sectionsVisible[i].toString(), iLetterleftV, iLetterYV, _letterPaint);

			if (_outlineDraw && i == _topMostSectionSeenInVisible){
				// The exact section isn't drawn, so a 3-pixel line goes just below the preceding
				// letter.
				if (_topMostSectionSeenInVisibleIsAfter){
					_outlinePos.top = (int) (iLetterYV + _letterDistance/6 );
					_outlinePos.bottom = _outlinePos.top+3;
				}else{
					final float iFontSpacing = _letterPaint.getFontSpacing();
					_outlinePos.top = (int) (iLetterYV - iFontSpacing);
					_outlinePos.bottom = (int) (iLetterYV + iFontSpacing/2-2);
				}

				_letterOutlineDrawable.setBounds(_outlinePos.left, _outlinePos.top, _outlinePos.right, _outlinePos.bottom);
				_letterOutlineDrawable.setAlpha(iAlpha);
				_letterOutlineDrawable.draw(canvas);
			}
			iLetterYV += _letterDistance;
		}   //we have letters

		if (_hoverTextDraw){
			// _topMostSectionSeenInAll is -1 after reset until onScroll runs again, so it is
			// range-checked before indexing.
			if (_topMostSectionSeenInAll >= 0 && _topMostSectionSeenInAll < _sectionsAll.length){
				final String iJustOneLetter = _sectionsAll[_topMostSectionSeenInAll].toString();

				if (iJustOneLetter.length() > 0){
					iAlpha = _scrollFade.getAlphaHoverLetter();
					// The background is sized to the letter plus two extra glyph widths and
					// centred on _hoverTextPos, keeping that rectangle's top and bottom.
					final int iTextWidth = (int) _hoverTextPaint.measureText(iJustOneLetter + "HH"); //account for letter spacing
					final int iTextCenter =  (int) _hoverTextPos.centerX();

					final Rect iDestHoverRect = new Rect();
					_hoverTextPos.round(iDestHoverRect);
					final int iRadius = iTextWidth/2;
					iDestHoverRect.left = iTextCenter - iRadius;
					iDestHoverRect.right = iTextCenter + iRadius;
			        _hoverTextDrawable.setAlpha(iAlpha);
					_hoverTextDrawable.setBounds(iDestHoverRect);
					_hoverTextDrawable.draw(canvas);

					_hoverTextPaint.setAlpha(iAlpha);
					// The baseline sits a quarter of the hover size below the box centre, raised
					// by the font descent, which places the glyph roughly in the middle.
					final float iLittleHack = _hoverTextPaint.descent();

					canvas.drawText(iJustOneLetter,
							iTextCenter,
							(int) (_hoverTextPos.top+_hoverTextPos.bottom)/2 + _hoverLetterSize/4 - iLittleHack, _hoverTextPaint);
				}
			}
		}
	}

	/**
	 * Finds where a section of all sections is shown in the visible sections, looking back from its own index.
	 *
	 * @param sectionIndexInAll index in all sections
	 *
	 * @return -1 if not found.
	 */
	int findSectionInVisible(final int sectionIndexInAll) {
		// Matches by reference, so it finds the same object that initVisibleSections copied.
		// Searching down from the section's own index is enough, because sampling never puts a
		// section at a later visible index than its index in all.
		final Object iLetterText = _sectionsAll[sectionIndexInAll];

		for (int iPosVisible = sectionIndexInAll; iPosVisible >= 0; --iPosVisible) {
			if (iPosVisible < _sectionsVisible.length && iLetterText == _sectionsVisible[iPosVisible]){
				return iPosVisible;
			}
		}

		return -1;
	}

	private void init(final Context context){
		Resources resources = context.getResources();

		_hoverTextDrawable = resources.getDrawable(R.drawable.panel_background);
		_letterOutlineDrawable = resources.getDrawable(R.drawable.letter_outline);

		// Needs _list, which the constructor sets before calling init.
		initSectionsFromIndexer();

		//Hover
		_hoverLetterSize = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_overlay_size);
		_hoverTextPos = new RectF();
		_scrollFade = new ScrollFade();
		_hoverTextPaint = new Paint();
		_hoverTextPaint.setAntiAlias(true);
		_hoverTextPaint.setTextAlign(Paint.Align.CENTER);
		// Both paints use half of their dimension as text size, and both take the theme's primary
		// text colour.
		_hoverTextPaint.setTextSize(_hoverLetterSize / 2);
		//Handle the fact that white and black themes will have two different colors for the hoverText and thus the bar letters.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
		int textColor = typedArray.getColorStateList(typedArray.getIndex(0)).getDefaultColor();
		typedArray.recycle();
		_hoverTextPaint.setColor(textColor);
		_hoverTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		_letterSize = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_size);
		_letterPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_right_padding);
		_letterPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_left_padding);
		_letterPaddingV = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_V_padding);
		_letterSpacerV = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_V_spacer);
		_indexBarBox = new Rect();
		_letterPaint = new Paint();
		_letterPaint.setAntiAlias(true);
		_letterPaint.setTextAlign(Paint.Align.RIGHT);
		_letterPaint.setTextSize(_letterSize/2);
		_letterPaint.setColor(textColor);
		_letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		_letterPaint.setAlpha(128);
		_outlineDraw = true;
		_outlinePos = new Rect();
		_topMostSectionSeenInVisible = 0;
		// -1 means no touch is in progress. onScroll restarts the hover fade only while this holds
		// a real y.
		_yAxisActionDown = -1;
	}


	/**
	 * Unwraps a HeaderViewListAdapter and keeps its header count as an offset that jumpTo adds to
	 * positions. The wrapped adapter is cast to BaseAdapter. With no adapter, _listAdapter stays
	 * null, so initVisibleSections retries this on every draw. Without an indexer, a single blank
	 * section is used.
	 */
	private void initSectionsFromIndexer(){
		final Adapter iBaseAdapter = _list.getAdapter();
		_sectionIndexer = null;
		Adapter iWorkingAdapter = iBaseAdapter;

		if (iWorkingAdapter instanceof HeaderViewListAdapter){
			final HeaderViewListAdapter iHeaderViewListAdapter = (HeaderViewListAdapter) iWorkingAdapter;
			_listOffset = iHeaderViewListAdapter.getHeadersCount();
			iWorkingAdapter = iHeaderViewListAdapter.getWrappedAdapter();
		}

		if (iWorkingAdapter instanceof SectionIndexer){
			_listAdapter = (BaseAdapter) iWorkingAdapter;
			_sectionIndexer = (SectionIndexer) iWorkingAdapter;
			_sectionsAll = _sectionIndexer.getSections();
			_sectionsVisible = null;

			// _registered stops the observer from being registered twice when this is re-run.
			if (!_registered){
				_listAdapter.registerDataSetObserver(this);
				_registered = true;
			}
		}else{
			//In case user sends data to empty list, then sends it w/data.
			_listAdapter = (BaseAdapter) iWorkingAdapter;
			_sectionsAll = new String[]{" "};
		}
	}

	void initVisibleSections() {
		if (_listAdapter == null && _list != null){
			initSectionsFromIndexer();
		}

		if (_sectionsVisible != null){
			return;
		}

		// Samples evenly when there are more sections than fit. With 26 letters and room for 10,
		// the step is 10/26 ≈ 0.385, and the running sum passes 0, 1, 2, 3 at A, C, F and H, so
		// those are drawn first; the loop stops once all 10 slots are filled.
		if (_sectionsAll.length > _indexBarMaxLetters){
			_sectionsVisible = new Object[_indexBarMaxLetters];

			final float iPercentPerLetter = (float) _indexBarMaxLetters/_sectionsAll.length;
			float iPercentAllLetters	= 0;
			int i = 0;
			for (final Object iLetter : _sectionsAll){
				iPercentAllLetters += iPercentPerLetter;

				if (iPercentAllLetters >= i){
					if (i < _sectionsVisible.length){
						_sectionsVisible[i] = iLetter;
					}
					++i;

					if (i >= _sectionsVisible.length){
						break;
					}
				}
			}
		}else{
			_sectionsVisible = _sectionsAll;
		}

		float iMaxTextWidth = 0;
		for (Object iLetter : _sectionsVisible){
			final String iLetterStr = iLetter.toString();
			final float iTextWidth = _letterPaint.measureText(iLetterStr, 0, iLetterStr.length());

			if (iTextWidth > iMaxTextWidth){
				iMaxTextWidth = iTextWidth;
			}
		}

		// The left edge is the widest drawn letter plus the left padding; any touch x at or right
		// of it counts as on the bar.
		_indexBarBox.left = (int) (_indexBarBox.right - iMaxTextWidth - _letterPaddingLeft);
		_outlinePos.left = _indexBarBox.left+1;

		final int iH = _indexBarBox.bottom - _indexBarBox.top + 1;
		// The bar height is split evenly, so 401 px over 10 letters gives slots 40.1 px tall.
		_letterDistance = ((float)iH ) / _sectionsVisible.length;
		_jumpingAround = false;
	}

	boolean isPointInsideIndexBar(final float x) {
		return x >= _indexBarBox.left;
	}

	void jumpTo(final float y){
		if (_sectionsVisible != null && _sectionsVisible.length > 0){
			// Converts y to a slot; with the top at 10 and slots 40.1 px tall, y = 95 falls into
			// slot 2.
			int iSectionInVisible = (int) ((y - _indexBarBox.top)/_letterDistance);

			if (iSectionInVisible >= 0 && iSectionInVisible < _sectionsVisible.length){
				final String iVisibleLetter = _sectionsVisible[iSectionInVisible].toString();

				// Maps the drawn letter back to its index in all sections by scanning forward from
				// the slot index. With A, C, F, H drawn, slot 2 (F) starts at all-index 2 (C) and
				// advances to 5.
				while (iSectionInVisible < _sectionsAll.length-1 && !_sectionsAll[iSectionInVisible].toString().equals(iVisibleLetter)){
					++iSectionInVisible;
				}

				// Moves the list only when the target differs from the section already on top, so
				// dragging within one slot doesn't reposition repeatedly.
				if (_topMostSectionSeenInAll != iSectionInVisible){
					final int iPos = _sectionIndexer.getPositionForSection(iSectionInVisible);

					if (_list instanceof ExpandableListView) {
						final ExpandableListView iExList = (ExpandableListView) _list;
						final long iExPos = ExpandableListView.getPackedPositionForGroup(iPos + _listOffset);
						iExList.setSelectionFromTop(iExList.getFlatListPosition(iExPos), 0);
					}else{
						if (_list instanceof ListView){
							((ListView)_list).setSelectionFromTop(iPos + _listOffset, 3);
						}else{
							_list.setSelection(iPos + _listOffset);
						}
					}
				}
			}
		}else{
			//Non-Sectioned

			final int iH = _indexBarBox.bottom - _indexBarBox.top + 1;
			float iYForIteration = y - _indexBarBox.top;
			iYForIteration = iYForIteration/iH;
			final int iLocationInList = (int) (iYForIteration * _list.getCount());

			if (_list instanceof ExpandableListView) {
				final ExpandableListView iExList = (ExpandableListView) _list;
				final long iExPos = ExpandableListView.getPackedPositionForGroup(iLocationInList + _listOffset);
				iExList.setSelectionFromTop(iExList.getFlatListPosition(iExPos), 0);
			}else{
				if (_list instanceof ListView){
					((ListView)_list).setSelectionFromTop(iLocationInList + _listOffset, 0);
				}else{
					_list.setSelection(iLocationInList+_listOffset);
				}
			}

			_hoverTextDraw = false;
		}
	}


	@Override
	public void onInvalidated(){
		// Reacts only when the list has a section indexer; onChanged also redraws so the new
		// letters appear.
		if (_sectionsAll != null && _sectionIndexer != null){
			reset();
		}
	}


	@Override
	public void onChanged(){
		if (_sectionsAll != null && _sectionIndexer != null){
			reset();
			_list.invalidate();
		}
	}


	/**
	 * The top-section markers go to -1, so no outline or hover letter is drawn until the next
	 * onScroll recomputes them.
	 */
	void reset(){
		_sectionsAll = _sectionIndexer.getSections();
		_sectionsVisible = null;
		_topMostSectionSeenInAll = -1;
		_topMostSectionSeenInVisible = -1;
		_topMostSectionSeenInVisibleIsAfter = false;
	}

	/**
	 * Claims only a down event that lands on the bar. Moves elsewhere show the bar fully and
	 * schedule its fade while still returning false, so the list keeps scrolling normally.
	 */
	boolean onInterceptTouchEvent(final MotionEvent me) {
		if (!_isActive || _allElementsVisible){
			return false;
		}

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            _yAxisActionDown = me.getY();
        	if (isPointInsideIndexBar(me.getX())){
        		_jumpingAround = true;
				return true;
        	}
        }else if (me.getAction() == MotionEvent.ACTION_MOVE){
        	// Any vertical movement at all counts as a scroll.
        	if (Math.abs(me.getY() - _yAxisActionDown) > 1e-10){
        		_scrollFade.setFullyVisible(); //Expand since it is not a jumpTo
        		_scrollFade.setStartFinalFade();    //Then start fading out

       		}

        }else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL){
            _yAxisActionDown = -1;
        }
        return false;
    }

	public void onPause(){
		if (_listAdapter != null && _registered){
			_listAdapter.unregisterDataSetObserver(this);
			_registered = false;
		}
	}

	/**
	 * Changes made while unregistered were not observed, so the sections are re-read and the list
	 * redrawn.
	 */
	public void onResume(){
		if (_listAdapter != null && !_registered){
			_listAdapter.registerDataSetObserver(this);
			_registered = true;

			if (_sectionIndexer != null){
				reset();
			}
			_list.invalidate();
		}
	}

    void onScroll(final AbsListView view,
            final int itemOnTopIndex,
            final int visibleItems,
            final int totalItems) {

    	// When everything fits on screen, the bar hides and ignores touches.
    	_allElementsVisible = visibleItems >= totalItems;

    	if (_sectionIndexer != null && totalItems > 0){
    		final int iCurrSectionSeenInAll = _topMostSectionSeenInAll;
    		final View iFirstChild = view.getChildAt(0);
    		// If the first row has scrolled more than 5 px above the top and a second row is
    		// visible, the next item's section is used, so the marker follows the row that is
    		// mostly shown.
    		if (iFirstChild != null && iFirstChild.getTop() < -5 && itemOnTopIndex+1 < totalItems && visibleItems > 1){
    			//If we are scrolling and current top one is cut off in the render on top (negative top value)
    			final int iNextItem = itemOnTopIndex + 1;
    			if (totalItems > iNextItem){
    				_topMostSectionSeenInAll = _sectionIndexer.getSectionForPosition(iNextItem);
    			}else{
    				_topMostSectionSeenInAll = _sectionIndexer.getSectionForPosition(itemOnTopIndex);
    			}
    		}else{
    			_topMostSectionSeenInAll = _sectionIndexer.getSectionForPosition(itemOnTopIndex);
    		}

    		// The hover letter restarts its fade only when the section changes during a touch.
    		if (_topMostSectionSeenInAll != iCurrSectionSeenInAll && _yAxisActionDown != -1){
    			_scrollFade.setStartHoverLetterFade();
    		}

    		_topMostSectionSeenInVisible = -1;
	    	if (_outlineDraw && _sectionsVisible != null && _sectionsAll != null){
	    		_topMostSectionSeenInVisible = findSectionInVisible(_topMostSectionSeenInAll);

	    		// When the top section isn't drawn, this walks back to the nearest earlier drawn
	    		// section. With A, C, F drawn and D on top, index 3 fails and index 2 gives C,
	    		// with the line drawn below C.
	    		if (_topMostSectionSeenInVisible == -1){
		    		_topMostSectionSeenInVisibleIsAfter = true;
		    		int iNextTopMost = _topMostSectionSeenInAll-1;

		    		while (iNextTopMost >= 0 && _topMostSectionSeenInVisible == -1){
		    			_topMostSectionSeenInVisible = findSectionInVisible(iNextTopMost);
		    			--iNextTopMost;
		    		}
	    		}else{
	    			_topMostSectionSeenInVisibleIsAfter = false;
	    		}
	    	}
    	}
    }


	void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// The hover box is centred horizontally, a tenth of the height down. With w=480, h=800 and
		// a size of 160, it spans 160..320 by 80..240.
		_hoverTextPos.left = (w - _hoverLetterSize) / 2;
		_hoverTextPos.right =  _hoverTextPos.left + _hoverLetterSize;
		_hoverTextPos.top = h / 10;
		_hoverTextPos.bottom = _hoverTextPos.top + _hoverLetterSize;

		_indexBarBox.right = w - _letterPaddingRight;
		_indexBarBox.top = _letterPaddingV;
		_indexBarBox.bottom = h - _letterPaddingV - 1;

		final int iH = _indexBarBox.bottom - _indexBarBox.top + 1;
		// n letters need n font spacings and n-1 spacers, hence (H + spacer) / (spacing + spacer).
		// With H=780, spacer 4 and spacing 20, that is 784/24, so 32 letters fit.
		_indexBarMaxLetters = (int) ((  (float)
				iH + _letterSpacerV)
				/ (_letterPaint.getFontSpacing() + _letterSpacerV));

		// Forces the drawn subset and its width to be rebuilt for the new size.
		_sectionsVisible = null;

		_outlinePos.right = w - 1;
	}


	boolean onTouchEvent(final MotionEvent me) {
		if (!_isActive || _allElementsVisible){
			return false;
		}
		final int iAction = me.getAction();

		// A gesture that didn't start on the bar is never consumed. Up or cancel starts the fade,
		// and any other event keeps the bar fully visible.
		if (!_jumpingAround){
	        if (iAction == MotionEvent.ACTION_UP || iAction == MotionEvent.ACTION_CANCEL) {
	        	_scrollFade.setStartFinalFade();
	        	_yAxisActionDown = -1;
	        }else{
	        	_scrollFade.setFullyVisible();
	        }

			return false;
		}

        // Every bar event, including the initial down, also jumps below, so touching a letter
        // moves the list at once.
        if (iAction == MotionEvent.ACTION_DOWN) {
        	cancelFling();
        	// Stops parents from taking the gesture while the finger drags along the bar. The lock
        	// is released on up or cancel.
        	_list.requestDisallowInterceptTouchEvent(true);
        }else if (iAction == MotionEvent.ACTION_UP || iAction == MotionEvent.ACTION_CANCEL) {
        	_scrollFade.setStartFinalFade();
        	_yAxisActionDown = -1;
        	_list.requestDisallowInterceptTouchEvent(false);
        	_jumpingAround = false;
        }else{
        	_scrollFade.setFullyVisible();
        }

        if (me.getY() > 0){
        	jumpTo(me.getY());	//Might have gone off a bit the top or bottom of the region.
        }

        return true;
	}


	/**
	 * Turns the bar off for good; nothing in this class sets _isActive back to true.
	 */
	public void stop(){
		_isActive = false;
	}


}
