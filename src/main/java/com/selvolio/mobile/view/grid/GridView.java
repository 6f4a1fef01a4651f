package com.selvolio.mobile.view.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;

/**
 * Grid view with frozen columns and horizontally scrollable columns.<br/>
 * A grid view must be configured with a proper XML resource given by the <code>quote:grid</code> attribute in the tag.<br/>
 * Content is scrolled vertically and horizontally by finger actions. <br/>
 * <br/>
 * A grid view requires an {@link com.selvolio.mobile.view.grid.GridAdapter} to fill the data. <br/>
 * 
 * @see GridAdapter
 * @see GridParser
 */
public class GridView extends View{
	/** move content from right to left **/
	public static final int SCROLL_INCREASE_OFFSET = 1;
	/** move content from left to right**/
	public static final int SCROLL_DECREASE_OFFSET = -1;
	/** message argument to clear the state of row after it was tapped by finger**/
    public static final int MSG_ARG_CLEAR_STATE = 1;
	/** no scrolling direction chosen yet**/
    public static final int MSG_SCROLL_NONE = 0;
	/** content is scrolling horizontally **/
    public static final int MSG_SCROLL_X = 1;
	/** content is scrolling vertically **/
    public static final int MSG_SCROLL_Y = 2;
	/** message to force redrawing **/
    public static final int MSG_INVALIDATE = 3;
    /** message to set the state of object when an object is tapped by finger **/
    public static final int MSG_PRESSED_STATE = 4;
	/** type of scrolling **/
    private int scrollType=MSG_SCROLL_NONE;
    /** 
     * handler to receive messages of scrolling, pressed rows and redrawing.
     */
	private Handler mHandler = new Handler() {
	    /* (non-Javadoc)
	     * @see android.os.Handler#handleMessage(android.os.Message)
	     */
	    @Override
        public void handleMessage(Message msg) {
            // A tap posts two of these messages. The first only redraws the row in its pressed
            // state. The second (arg1 MSG_ARG_CLEAR_STATE) resets the row to normal, redraws, and
            // then reports the click, so the listener runs after the press has been shown.
            if(msg.what == MSG_PRESSED_STATE){
                GridRow row = null;
                if(GridRow.class.isInstance(msg.obj)){
                    row = GridRow.class.cast(msg.obj);
                    if(msg.arg1 == MSG_ARG_CLEAR_STATE){
                        row.setCurrentState(GridBaseItem.STATE_NORMAL);
                    }
                }
                invalidate();
                if(msg.arg1 == MSG_ARG_CLEAR_STATE){
                    if(onItemClickListener != null && row != null){
                        onItemClickListener.onItemClick(row);                            
                    }
                }
                return;
            }
            //other messages wait until the pressed state of a row is handled
            if(hasMessages(MSG_PRESSED_STATE)){
                // The message is dropped, not requeued, so a scroll step or redraw that arrives
                // while a press is pending is not repeated later.
                return;
            }
            switch(msg.what){
                case MSG_SCROLL_X :
                    offsetX = msg.arg1;
                    invalidate();
                    break;
                case MSG_SCROLL_Y :
                    offsetY = msg.arg1;
                    invalidate();
                    break;
                case MSG_INVALIDATE :
                    invalidate();
                    break;
            }
        }
	};
	/** 
	 * grid configuration data parser. <br/>
	 *  parse and cache configuration data from quote:grid attribute. 
	 */
	private final GridParser quoteGrid;
	/** configuration data of grid title to be drawn**/
	private GridTitleTemplate titleTemplate;
	/** configuration data of row to be drawn**/
	private GridRowTemplate rowTemplate;
	private int frozenWidth;
	/** grid title height **/
	private int titleHeight;
	/** data row height **/
	private int rowHeight;
	/** 
	 * data source for grid view.
	 */
	private GridAdapter adapter;
	/** 
	 * configuration of background image for grid view title
	 * @see android.graphics.drawable.Drawable
	 */
	private Drawable titleBackground;
	/** 
	 * configuration of background image for grid view rows
	 * @see android.graphics.drawable.Drawable
	 */
	private Drawable rowBackground; 
	/** offset of vertical scrolling **/
	private int offsetY;
	/** offset of horizontal scrolling **/
	private int offsetX;
	/** maximum offset of vertical scrolling **/
	private int maxOffsetY;
	/** maximum offset of horizontal scrolling **/
	private int maxOffsetX;
	/** number of rows that can been seen in one page **/
	private int maxVisibleRows;
	/** number of columns that can been seen in one page **/
	private int maxVisibleColumns;
	/** count of frozen columns **/
	private int frozenColumns;
	/** width of one scrollable column **/
	private int columnWidth;
	/** first visible row to user **/
	private int firstVisibleRow;
	/** first visible column to user **/
	private int firstVisibleColumn;
	/** reference of canvas when drawing on screen **/
    private Canvas mCanvas;
    /** configuration of text style for next column or item to be drawn.**/
    private Paint mPaint;
    /** a DataSetObserver object to monitor the change of adapter **/
    private DataSetObserver dataSetObserver;
    /** listener interface to trigger the click action of a row **/
    private OnItemClickListener onItemClickListener;
    /** listener interface to trigger the click action of a sort column **/
    private OnSortChangedListener onSortChangedListener;
    /** gesture detect tool **/
    private GestureDetector mGestureDetector;

    /**
     * Interface definition for a callback to be invoked when a row is clicked.
     */
	public interface OnItemClickListener{
		/**
		 * Callback method to be invoked when a row in grid view has been clicked.
		 * @param row Row that has been clicked.
		 */
		public void onItemClick(GridRow row);
	}
	/**
	 * Interface definition for a callback to be invoked when a sorting column has been tapped. 
	 */
	public interface OnSortChangedListener{
		/**
		 * Callback method to be invoked when a sort column in grid view has been clicked.
		 * @param columnId Column id that has been tapped.
		 * @param direction Sorting direction after column tapped.
		 */
		public void onSort(final int columnId, final int direction);
	}
	
	/**
	 * User must specify XML configuration file by <code>quote:grid</code> attribute.
	 * @param context Objection to deliver information about the global information.
	 * @param attrs XML attributes for this view instance
	 * @throws IllegalArgumentException The grid attribute is required and must refer to a valid xml resource.
	 */
	public GridView (final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final TypedArray array = context
				.obtainStyledAttributes(attrs, R.styleable.GridView);
        //index of the grid attribute
        int resId = array.getResourceId(0, 0);
        // The array is recycled before the checks so the TypedArray is returned even when
        // construction throws.
        array.recycle();
        if(resId==0){
        	throw new IllegalArgumentException("The grid attribute is required and must refer to a valid xml resource.");
        }
		final XmlResourceParser checkParser = context.getResources().getXml(resId);
		if(checkParser==null){
        	throw new IllegalArgumentException("The grid attribute is required and must refer to a valid xml resource.");			
		}
		checkParser.close();
		quoteGrid = new GridParser(context, context.getResources().getXml(resId));
		titleTemplate = quoteGrid.getTitleTemplate();
		rowTemplate = quoteGrid.getRowTemplate();
		// frozenWidth covers the frozen columns plus the left arrow strip; everything scrollable
		// is drawn to the right of it.
		frozenWidth = titleTemplate.getArrowWidth()+titleTemplate.getFrozenWidth();
		titleHeight = titleTemplate.getHeight();
		rowHeight = rowTemplate.getHeight();
		titleBackground = titleTemplate.getBackground();
		rowBackground = rowTemplate.getBackground();
		frozenColumns = titleTemplate.getFrozenSize();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(255);
		initGestureDetector();
		dataSetObserver = new DataSetObserver();
	}

	public GridView (final Context context) {
		this(context, null);
	}
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw (final Canvas canvas) {
		super.onDraw(canvas);
	    // The canvas is kept for the draw helpers called below and is only valid during this
	    // onDraw.
	    mCanvas = canvas;
	    //synchronize offsetY to valid range
	    if(offsetY<0){
	    	offsetY = 0;
	    }
	    //synchronize offsetX
	    if(offsetX<0){
	    	offsetX = 0;
	    }
	    final int canvasWidth = this.getWidth();
	    final int canvasHeight = this.getHeight();
	    // columnWidth is set in onMeasure, so drawing relies on a measure pass with both modes
	    // specified. For example, columnWidth 100 and offsetX 250 give first column 2 and
	    // statusWidth 50, so drawing starts 50 px left of frozenWidth and one extra column fills
	    // the right edge.
	    if(columnWidth==0){
	    	return;
	    }
	    firstVisibleColumn = offsetX / columnWidth;
	    firstVisibleRow = offsetY / rowHeight;
	    int statusWidth = offsetX%columnWidth;
	    maxVisibleColumns = quoteGrid.getColumns();
	    int xStart = frozenWidth;
	    if(statusWidth>0){
	    	maxVisibleColumns=maxVisibleColumns+1;
	    	xStart = xStart-statusWidth;
	    }
	    //draw grid data
	    if(!(adapter==null || adapter.getCount()<=0)){
		    // For example, 30 rows of 40 px, height 500 and title 60 give 1200 - 440 = 760. This
		    // is clamped to 0 when all rows fit.
		    maxOffsetY = adapter.getCount() * rowHeight - (canvasHeight - titleHeight);
		    if(maxOffsetY<0){
		    	maxOffsetY=0;
		    }
		    if(offsetY > maxOffsetY){
		    	offsetY = maxOffsetY;
		    }
		    drawData(xStart, canvasWidth, canvasHeight);
	    }else{
	    	maxOffsetY=0;
	    	offsetY = 0;
	    }
	    // The title is drawn after the rows because the first row starts above titleHeight by the
	    // part already scrolled past; painting the title last covers that overhang.
	    drawTitle(xStart, canvasWidth, canvasHeight);
	}
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode= MeasureSpec.getMode(widthMeasureSpec);
		int widthMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightMeasureWidth = MeasureSpec.getSize(heightMeasureSpec);
		if(widthSpecMode==0||heightSpecMode==0){
			setMeasuredDimension(widthMeasureWidth, heightMeasureWidth);
			return;
		}
		// frozenWidth already contains the left arrow strip, so this second arrow width reserves
		// the right arrow strip. For example, width 480, frozen columns 120, arrow 30 and 3
		// visible columns give (480-150-30)/3 = 100.
		columnWidth = (widthMeasureWidth-frozenWidth-titleTemplate.getArrowWidth())/quoteGrid.getColumns();
		// For example, 8 scrollable columns with 3 visible and a width of 100 give 500. If there
		// are fewer scrollable columns than visible ones this is negative, and scrollXTo then
		// ignores every horizontal request.
		maxOffsetX=(titleTemplate.getScrollSize()-quoteGrid.getColumns())*columnWidth;
		int remainingHeight = heightMeasureWidth-titleHeight;
		int tmp = remainingHeight%rowHeight;
		// One extra row covers a top row partly scrolled under the title, and one more covers a
		// leftover height. For example, 440 px left with 40 px rows gives 11+1 = 12, and 450 px
		// gives 13.
		maxVisibleRows = remainingHeight/rowHeight+1;
		if(tmp!=0){
			maxVisibleRows+=1;
		}
		setMeasuredDimension(widthMeasureWidth, heightMeasureWidth);
	}
	
	/**
	 * Each attribute comes from primary when set, otherwise from secondary. A size or gravity of 0
	 * or less and a color of 0 count as unset. An attribute that neither sets keeps whatever the
	 * shared paint held from the previous draw.
	 */
	private void stylePaint(final Paint paint,final IStyledText primary,final IStyledText secondary){
		if(paint==null){
			return;
		}
		float textSize = 0;
		int textColor=0;
		int gravity=0;
		if(primary!=null){
			if(primary.getTextSize()>0){
				textSize = primary.getTextSize(); 
			}
			if(primary.getTextColor()!=0){
				textColor = primary.getTextColor();
			}
			if(primary.getGravity()>0){
				gravity= primary.getGravity();
			}
		}
		if(textSize==0 && secondary!=null && secondary.getTextSize()>0){
			textSize = secondary.getTextSize();
		}
		if(textColor==0 && secondary!=null && secondary.getTextColor()!=0){
			textColor = secondary.getTextColor();
		}
		if(gravity==0 && secondary!=null && secondary.getGravity()>0){
			gravity= secondary.getGravity();
		}
		if(textSize>0){
			paint.setTextSize(textSize);
		}
		if(textColor!=0){
			paint.setColor(textColor);
		}
		// Only an exact LEFT or RIGHT matches. Any other value, including combined flags such as
		// LEFT|CENTER_VERTICAL, centres the text.
		if(gravity==Gravity.LEFT){
			paint.setTextAlign(Paint.Align.LEFT);
		}else if(gravity==Gravity.RIGHT){
			paint.setTextAlign(Paint.Align.RIGHT);
		}else{
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}
	
	/**
	 * draw data until numbers of rows reach to maxVisibleRows or end of data set
	 * @param xStart start x position to start drawing data
	 * @param canvasWidth drawing boundary width of canvas
	 * @param canvasHeight drawing boundary Height of canvas
	 */
	private void drawData(int xStart,final int canvasWidth, final int canvasHeight){
	    // Rows start above the title edge by the part of the first row already scrolled past. For
	    // example, offsetY 90 with 40 px rows draws row 2 first, at titleHeight - 10.
	    int statusOffsetY = offsetY%rowHeight;
		int yStart = titleHeight;
		if(statusOffsetY>0){
			yStart = titleHeight-statusOffsetY;
		}
		for(int i=0,index=firstVisibleRow;i<maxVisibleRows&&index<adapter.getCount();i++,index++){
			GridRow currentRow = rowTemplate.createRow(i);
			currentRow.setPosition(index);
			currentRow.setTop(yStart);
			currentRow.setBottom(yStart+rowHeight);
			rowBackground.setState(currentRow.getCurrentState());
			rowBackground.setBounds(frozenWidth, yStart, canvasWidth, yStart+rowHeight);
			rowBackground.draw(mCanvas);
			int startColumn = frozenColumns+firstVisibleColumn;
			int startX = xStart;
			for(int j=0;j<maxVisibleColumns;j++){
				GridColumn currentColumn = rowTemplate.get(startColumn);
				drawColumn(startX,yStart,columnWidth,currentColumn,currentRow);
				startX+=columnWidth;
				startColumn+=1;
			}
			//draw Rect behind Arrow UI button
			rowBackground.setState(currentRow.getCurrentState());
			// The same cover-up is done for the right arrow strip, where the extra partial column
			// can spill past canvasWidth minus the arrow width.
			rowBackground.setBounds(canvasWidth-titleTemplate.getArrowWidth(), yStart, canvasWidth, yStart+rowHeight);
			rowBackground.draw(mCanvas);
			// The frozen strip is repainted after the scrollable cells, so text from a column
			// partly scrolled left under the frozen area is covered before the frozen cells are
			// drawn.
			rowBackground.setState(currentRow.getCurrentState());
			rowBackground.setBounds(0, yStart, frozenWidth, yStart+rowHeight);
			rowBackground.draw(mCanvas);
			int frozenX=0;
			for(int k=0;k<frozenColumns;k++){
				GridColumn title = titleTemplate.getFrozen(k);
				GridColumn currentColumn = rowTemplate.get(k);
				drawColumn(frozenX,yStart,title.getWidth(),currentColumn,currentRow);
				frozenX+=title.getWidth();
			}
			yStart+=rowHeight;
		}
	}
	
	/**
	 * Draw content of each column, text style of item will merged with text style of column. 
	 * @param x The x-coordinate of the origin of the text being drawn.
	 * @param y The y-coordinate of the top of the row being drawn.
	 * @param columnWidth width of this column to be drawn
	 * @param column column of configuration data from template
	 * @param gridRow row that contains this column
	 */
	private void drawColumn(final int x,final float y,final int columnWidth,final GridColumn column,final GridRow gridRow){
		if(column==null){
			return;
		}
		final int position = gridRow.getPosition();
		Object object = null;
		if(adapter!=null){
			object = adapter.getItem(position);
		}
		final int itemSize = column.getItemSize();
		int startX=x;
		if(itemSize>0){
			//0: items are laid out horizontally
			if(column.getOrientation()==0){
				for(int i=0;i<itemSize;i++){
					GridBaseItem item = column.getItem(i);
					if(item==null){
						continue;
					}
					IStyledText styledText = adapter.getStyledText(object,this,item.getId(),gridRow);
					if(styledText==null){
						continue;
					}
					stylePaint(mPaint,styledText,item);
					int rowMidPoint = rowHeight/2;
					// drawText takes a baseline, so half of (textSize - descent) is added below
					// the row middle. For example, rowHeight 40, size 20 and descent 5 put the
					// baseline 27.5 px below the row top.
					float yStart = y + rowMidPoint + (mPaint.getTextSize() - mPaint.descent()) / 2; 
					if(mPaint.getTextAlign()==Paint.Align.RIGHT){
						startX +=columnWidth;
					}else if(mPaint.getTextAlign()!=Paint.Align.LEFT){
						startX+=columnWidth/2;
					}
					mCanvas.drawText(styledText.getText(), startX, yStart, mPaint);
				}
			}else{
				// Vertical items take two passes: the first measures every item so the whole stack
				// can be centred, and the second draws it.
				int totalHeight = 0;
				for(int i=0;i<itemSize;i++){
					GridBaseItem item = column.getItem(i);
					if(item==null){
						continue;
					}
					IStyledText styledText = adapter.getStyledText(object,this,item.getId(),gridRow);
					// The tag is stored even when null, so the second pass skips this item instead
					// of reusing text left from an earlier row.
					item.setTag(styledText);
					if(styledText==null){
						continue;
					}
					if(styledText.getTextSize()>0){
						mPaint.setTextSize(styledText.getTextSize());
					}else{
						mPaint.setTextSize(item.getTextSize());
					}
					int itemHeight = getTextHeight(mPaint,styledText.getText());
					item.setHeight(itemHeight);
					totalHeight+= itemHeight+item.getPaddingBottom()+item.getPaddingTop();
				}
		        // For example, a 60 px row with two items 14 px high and 2 px top and bottom
		        // padding gives a total of 36, so the stack starts 12 px below the row top.
		        float startY = y + (rowHeight - totalHeight)/2;
		        for(int i=0;i<itemSize;i++){
					GridBaseItem item = column.getItem(i);
					if(item==null){
						continue;
					}
					IStyledText styledText = IStyledText.class.cast(item.getTag());
					if(styledText==null){
						continue;
					}
					stylePaint(mPaint,styledText,item);
					int itemX = x;
					if(mPaint.getTextAlign()==Paint.Align.LEFT){
						itemX +=item.getPaddingLeft();
					}else if(mPaint.getTextAlign()==Paint.Align.RIGHT){
						itemX +=columnWidth-item.getPaddingRight();
					}else{
						itemX+=columnWidth/2;
					}
					
					// startY is advanced before drawing because drawText places the baseline. In
					// the example above, the first baseline lands 28 px below the row top.
					startY+=item.getPaddingTop()+item.getHeight();
					mCanvas.drawText(styledText.getText(),itemX,startY , mPaint);
					startY+=item.getPaddingBottom();
		        }
			}
		}else{
			IStyledText styledText = adapter.getStyledText(object,this,column.getId(),gridRow);
			if(styledText==null){
				return;
			}
			stylePaint(mPaint,styledText,column);
			int rowMidPoint = rowHeight/2;
			float yStart = y+ rowMidPoint + (mPaint.getTextSize() - mPaint.descent()) / 2; 
			if(mPaint.getTextAlign()==Paint.Align.LEFT){
				startX +=column.getPaddingLeft();
			}else if(mPaint.getTextAlign()==Paint.Align.RIGHT){
				startX +=columnWidth-column.getPaddingRight();
			}else{
				startX+=columnWidth/2;
			}
			mCanvas.drawText(styledText.getText(), startX, yStart, mPaint);
		}
	}
	
	/**
	 * Draw content of title, text style of item will merged with text style of column. 
	 * @param xStart Start x-coordinate to draw first visible scrollable column.
	 * @param canvasWidth Width of boundary not to touch UI button of arrow
	 * @param canvasHeight Height of boundary 
	 */
	private void drawTitle(int xStart,final int canvasWidth, final int canvasHeight){
        //background of scrollable title columns
        titleBackground.setBounds(frozenWidth, 0, canvasWidth, titleHeight);
        titleBackground.draw(mCanvas);
		for(int i=0,index=firstVisibleColumn; i<maxVisibleColumns && index<titleTemplate.getScrollSize();i++,xStart+=columnWidth){
	        GridColumn title = titleTemplate.getScroll(index);
	        if(title!=null){
		        // onSingleTapConfirmed hit-tests against the left edge recorded here, so the edge
		        // is only current for columns drawn in the last pass.
		        title.setLeft(xStart);
		        String titleText = title.getText();
		        if(titleText==null){
		        	index++;
		        	continue;
		        }
		        stylePaint(mPaint,title,titleTemplate);
		        int startX=0;
				if(mPaint.getTextAlign()==Paint.Align.LEFT){
					startX = xStart;
				}else if(mPaint.getTextAlign()==Paint.Align.RIGHT){
					startX = xStart + columnWidth;
				}else{
					startX = xStart + columnWidth/2;
				}
				//0: not sorted
				if(title.getSortDirection()==0){
		        	mCanvas.drawText(titleText, startX, titleHeight / 2 + (mPaint.getTextSize() - mPaint.descent()) / 2, mPaint);					
				}else{
					//draw arrow image
					Drawable sortImg = titleTemplate.getOrderImage();
					if(sortImg!=null){
						int left = 0;
						int top = 0;
						//1: ascending
						int stateAttribute = title.getSortDirection()==1?R.attr.state_ascending:R.attr.state_descending;
						sortImg.setState(new int[]{stateAttribute});
						// LEFT puts the image right after the text. RIGHT shifts the text left by
						// the image width so both end at the column edge. CENTER moves the text
						// left by half the image width and puts the image at its end, keeping the
						// pair centred.
						if(mPaint.getTextAlign()==Paint.Align.LEFT){
							//right to text
							left = startX+(int)mPaint.measureText(titleText);
						}else if(mPaint.getTextAlign()==Paint.Align.RIGHT){
							//left to text
							left = startX-sortImg.getIntrinsicWidth();
							startX=startX-sortImg.getIntrinsicWidth();
						}else{
							//left of center align text
							startX=startX-sortImg.getIntrinsicWidth()/2;
							left = startX+(int)mPaint.measureText(titleText)/2;
						}
						// The sort image is centred vertically in the title band.
						top = (titleHeight-sortImg.getIntrinsicHeight())/2;
						int right = left + sortImg.getIntrinsicWidth();
						int bottom = top + sortImg.getIntrinsicHeight();
						sortImg.setBounds(left, top, right, bottom);
						sortImg.draw(mCanvas);						
					}
					//draw text
		        	mCanvas.drawText(titleText, startX, titleHeight / 2 + (mPaint.getTextSize() - mPaint.descent()) / 2, mPaint);	
				}
				index++;
	        }
		}
        titleBackground.setBounds(0, 0, frozenWidth, titleHeight);
        titleBackground.draw(mCanvas);
		int frozenX=0;
		for(int i=0;i<titleTemplate.getFrozenSize();i++){
	        GridColumn title = titleTemplate.getFrozen(i);
	        if(title!=null){
		        stylePaint(mPaint,title,titleTemplate);
		        int startX=0;
				if(mPaint.getTextAlign()==Paint.Align.LEFT){
					startX = frozenX;
				}else if(mPaint.getTextAlign()==Paint.Align.RIGHT){
					startX = frozenX + title.getWidth();
				}else{
					startX = frozenX + title.getWidth()/2;
				}
				float textY = titleHeight / 2 + (mPaint.getTextSize() - mPaint.descent()) / 2;
		        mCanvas.drawText(title.getText(), startX, textY, mPaint);
		        frozenX=frozenX+title.getWidth();
	        }
		}
		if(offsetX==0){
			// One drawable serves both arrows, so its state must be set before each setBounds and
			// draw.
			titleTemplate.getArrowImage().setState(GridBaseItem.STATE_FIRST_DISABLED);
		}else{
			titleTemplate.getArrowImage().setState(GridBaseItem.STATE_FIRST_ENABLED);
		}
		int imageWidth = titleTemplate.getArrowImage().getIntrinsicWidth();
		int imageHeight = titleTemplate.getArrowImage().getIntrinsicHeight();
		// This centres the image in the arrow strip to the right of the frozen columns. For
		// example, a 30 px strip and a 20 px image leave a 5 px margin.
		int left =titleTemplate.getFrozenWidth()+ (titleTemplate.getArrowWidth()-imageWidth)/2;
		int top = (titleHeight-imageHeight)/2;
		int right = left + imageWidth;
		int bottom = top + imageHeight;
		titleTemplate.getArrowImage().setBounds(left, top, right, bottom);
		titleTemplate.getArrowImage().draw(mCanvas);
		//draw right arrow image
		if(offsetX==maxOffsetX){
			titleTemplate.getArrowImage().setState(GridBaseItem.STATE_LAST_DISABLED);
		}else{
			titleTemplate.getArrowImage().setState(GridBaseItem.STATE_LAST_ENABLED);
		}
        // The background is repainted here because scrolled title text can reach into the right
        // arrow strip.
        titleBackground.setBounds(canvasWidth-titleTemplate.getArrowWidth(), 0, canvasWidth, titleHeight);
        titleBackground.draw(mCanvas);
		imageWidth = titleTemplate.getArrowImage().getIntrinsicWidth();
		imageHeight = titleTemplate.getArrowImage().getIntrinsicHeight();
		// This mirrors the left arrow. For example, width 480, strip 30 and image 20 give left =
		// 480-20-5 = 455.
		left = canvasWidth-imageWidth-(titleTemplate.getArrowWidth()-imageWidth)/2;
		top = (titleHeight-imageHeight)/2;
		right = left + imageWidth;
		bottom = top + imageHeight;
		titleTemplate.getArrowImage().setBounds(left, top, right, bottom);
		titleTemplate.getArrowImage().draw(mCanvas);
	}
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  switch(event.getAction()) {
	   case MotionEvent.ACTION_DOWN:
	    // Clearing on down and up lets each gesture lock its own axis on its first scroll event.
	    scrollType = MSG_SCROLL_NONE;
	    break;
	   case MotionEvent.ACTION_UP:
		    scrollType = MSG_SCROLL_NONE;
	    break;
	  }
	  
	  // 將Event丟給偵測類別
	  mGestureDetector.onTouchEvent(event);
	  
	  // Returning true keeps the view receiving the rest of the gesture.
	  return true;
	 }

	private void initGestureDetector(){
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				if(e1==null || e2==null){
					return false;
				}
				// The axis is chosen once per gesture from the first scroll delta; a tie picks
				// vertical.
				if(scrollType==MSG_SCROLL_NONE){
					if(Math.abs(distanceX) > Math.abs(distanceY)){
						scrollType = MSG_SCROLL_X;
					}else{
						scrollType=MSG_SCROLL_Y;
					}
				}
				if(scrollType == MSG_SCROLL_X){
					// distanceX is the previous position minus the current one, so a finger moving
					// left gives a positive value and increases the offset.
					int bound = offsetX+(int)distanceX;
					if(distanceX>0){
						//request increase content
						scrollXTo(SCROLL_INCREASE_OFFSET,bound,maxOffsetX,true);
					}else{
						//request decrease content 
						scrollXTo(SCROLL_DECREASE_OFFSET,bound,0,true);
					}
				}else{
					int bound = offsetY+(int)distanceY;
					if(distanceY>0){
						//request increase content
						scrollYTo(SCROLL_INCREASE_OFFSET,bound,maxOffsetY,true);
					}else{
						//request decrease content
						scrollYTo(SCROLL_DECREASE_OFFSET,bound,0,true);
					}
				}
				return true;
			}
			
	 		//偵測Fling甩動手勢
	    	@Override
	    	public boolean onFling(MotionEvent e1, MotionEvent e2, 
	    			float velocityX, float velocityY) {
				if(e1==null || e2==null){
					return false;
				}
	    		// A fling needs more than 100 px of travel and more than 1000 px/s. It then moves
	    		// the content 1000 px, clamped to the limits, in animated steps.
	    		final int SLIDE_DISTANCE = 100;
	    		final int SPEED = 1000;
	    		boolean isXMove = true;
	    		// A tie between vertical and horizontal travel counts as vertical.
	    		if (Math.abs(e1.getY() - e2.getY()) >= 
	    										Math.abs(e1.getX() - e2.getX())){
	    			isXMove = false;
	    		}
	    		
	    		//判斷移動距離要夠大，再根據滑動方向決定向左向右
	    		if(isXMove && Math.abs(e1.getX() - e2.getX()) > SLIDE_DISTANCE 
	    					&& Math.abs(velocityX) > SPEED){
	    			// This is positive when the finger moved left, which moves the content toward
	    			// higher offsets.
	    			if((e1.getX() - e2.getX())>0){
	    				//request increase content
	    				scrollXTo(SCROLL_INCREASE_OFFSET,offsetX+SPEED,maxOffsetX);	
	    			}else{
	    				//request decrease content 
	    				scrollXTo(SCROLL_DECREASE_OFFSET,offsetX-SPEED,0);
	    			}
	    			return true;
	    		}else if(Math.abs(e1.getY() - e2.getY()) > SLIDE_DISTANCE && 
	    											Math.abs(velocityY) > SPEED){
	    			if((e1.getY() - e2.getY())>0){
	    				//request increase content 
	    				scrollYTo(SCROLL_INCREASE_OFFSET,offsetY+SPEED,maxOffsetY);
	    			}else{
	    				//request decrease content
	    				scrollYTo(SCROLL_DECREASE_OFFSET,offsetY-SPEED,0);
	    			}
	    			return true;
	    		}
	    		return false;
	    	}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(e==null){
					return false;
				}
				int x = (int)e.getX();
				int y = (int)e.getY();
				// A tap exactly on titleHeight counts as a title tap.
				if(y>titleHeight){
					GridRow row = rowTemplate.findRow(y);
					if(row==null){
						return false;
					}
					row.setCurrentState(GridBaseItem.STATE_PRESSED);
					Message msg = new Message();
					msg.what = MSG_PRESSED_STATE;
					msg.obj = row;
					mHandler.sendMessage(msg);
					msg = new Message();
					msg.what = MSG_PRESSED_STATE;
					msg.arg1=MSG_ARG_CLEAR_STATE;
	                msg.obj=row;
	                //clear the pressed state after a short delay and report the click
					mHandler.sendMessageDelayed(msg, 100);
				}else{
					boolean isSort=false;
					int targetColumn = 0;
					int targetDirection = 0;
					//sort directions: 0 none, 1 ascending, 2 descending
					for(int i=0;i<titleTemplate.getFrozenSize();i++){
						GridColumn col = titleTemplate.getFrozen(i);
						if(col!=null && col.isAllowSorting()){
							int colX = col.getLeft();
							// The bounds are strict, so a tap exactly on a column edge matches no
							// column.
							if(!isSort && x>colX && x<colX+col.getWidth()){
								// A direction of 0 or 1 becomes 2 and 2 becomes 1, so the first
								// tap sorts descending and later taps alternate. Only the first
								// column hit changes; every other sortable column is reset to 0.
								int direction = (col.getSortDirection()==0 || 
										col.getSortDirection()==1)
										?2:1;
								col.setSortDirection(direction);
								isSort=true;
								targetDirection = direction;
								GridColumn gridCol = rowTemplate.get(i);
								if(gridCol!=null){
									targetColumn=gridCol.getId();
								}
							}else{
								col.setSortDirection(0);
							}
						}
					}
					for(int i=0;i<titleTemplate.getScrollSize();i++){
						GridColumn col = titleTemplate.getScroll(i);
						if(col!=null && col.isAllowSorting()){
							int colX = col.getLeft();
							// Left edges of columns outside the visible range are stale from
							// earlier draws, so only visible columns may match.
							if(!isSort && x>colX && x<colX+columnWidth 
									&& i>=firstVisibleColumn && i<firstVisibleColumn+maxVisibleColumns){
								int direction = (col.getSortDirection()==0 || 
										col.getSortDirection()==1)?2:1;
								col.setSortDirection(direction);
								isSort = true;
								targetDirection = direction;
								GridColumn gridCol = rowTemplate.get(frozenColumns+i);
								if(gridCol!=null){
									targetColumn=gridCol.getId();
								}
							}else{
								col.setSortDirection(0);
							}
						}
					}
					if(isSort){
						if(onSortChangedListener!=null){
							onSortChangedListener.onSort(targetColumn, targetDirection);
						}
						invalidate();
					}
				}
				return true;
			}
	    });		
	}
	/**
	 * Show scrolling in horizontal in smooth visually.
	 * @param direction Indicates center to left or center to right via constants like {@link GridView#SCROLL_DECREASE_OFFSET} or {@link GridView#SCROLL_INCREASE_OFFSET}
	 * @param to offset to scroll
	 * @param maxOffset maximum offset of content can scroll
	 * @param immediately jump to the offset at once instead of scrolling step by step
	 */
	private void scrollXTo(int direction,int to,int maxOffset,boolean immediately){
		// A negative limit means there are fewer scrollable columns than visible ones, so
		// horizontal scrolling is disabled.
		if(maxOffset<0){
			return;
		}
		int targetOffset = to;
		switch (direction) {
		case SCROLL_INCREASE_OFFSET:
			targetOffset = targetOffset>maxOffset?maxOffset:targetOffset;
			if(offsetX>=targetOffset){
				return;
			}
			break;
		case SCROLL_DECREASE_OFFSET:
			// For a decrease the third argument is the lower bound, so the target is raised to it.
			targetOffset = targetOffset<maxOffset?maxOffset:targetOffset;
			if(offsetX<=targetOffset){
				return;
			}
			break;
		default:
			return;
		}
		// Removing pending steps on both axes lets a new request replace an unfinished animation
		// instead of interleaving with it.
		mHandler.removeMessages(MSG_SCROLL_X);	
		mHandler.removeMessages(MSG_SCROLL_Y);
		if(immediately){
			Message msg = new Message();
			msg.what = MSG_SCROLL_X;
			msg.arg1= targetOffset;
			mHandler.sendMessage(msg);
			return;
		}
		int startOffset=0;
		int currentOffset = offsetX;
		for(;;){
			// Steps of 5 px are queued 3 ms apart. For example, going from 0 to 23 posts 5, 10,
			// 15, 20 and 23 at 0, 3, 6, 9 and 12 ms.
			if(Math.abs(currentOffset-targetOffset)<5){
				currentOffset=targetOffset;
			}else{
				if(direction==SCROLL_INCREASE_OFFSET){
					currentOffset = currentOffset + 5;
				}else{
					currentOffset = currentOffset - 5;
				}
			}
			Message msg = new Message();
			msg.what = MSG_SCROLL_X;
			msg.arg1= currentOffset;
			mHandler.sendMessageDelayed(msg, startOffset);
			startOffset+=3;
			if(currentOffset==targetOffset || currentOffset==maxOffset){
				break;
			}
		}
	}	
	/**
	 * Show scrolling in horizontal in smooth visually.
	 * @param direction Indicates center to left or center to right via constants like {@link GridView#SCROLL_DECREASE_OFFSET} or {@link GridView#SCROLL_INCREASE_OFFSET}
	 * @param to offset to scroll
	 * @param maxOffset maximum offset of content can scroll
	 */
	private void scrollXTo(int direction,int to,int maxOffset){
		scrollXTo(direction,to,maxOffset,false);
	}
	/**
	 * Show scrolling in vertical axis in smooth visually.
	 * @param direction Indicates center to top or center to bottom via constants like {@link GridView#SCROLL_DECREASE_OFFSET} or {@link GridView#SCROLL_INCREASE_OFFSET}
	 * @param to offset to scroll
	 * @param maxOffset maximum offset of content can scroll
	 * @param immediately jump to the offset at once instead of scrolling step by step
	 */
	private void scrollYTo(int direction,int to,int maxOffset,boolean immediately){
		// Unlike scrollXTo there is no negative-limit check; onDraw keeps maxOffsetY at 0 or
		// above.
		int targetOffset = to;
		switch (direction) {
		case SCROLL_INCREASE_OFFSET:
			targetOffset = targetOffset>maxOffset?maxOffset:targetOffset;
			if(offsetY>=targetOffset){
				return;
			}
			break;
		case SCROLL_DECREASE_OFFSET:
			targetOffset = targetOffset<maxOffset?maxOffset:targetOffset;
			if(offsetY==0||offsetY<=targetOffset){
				return;
			}
			break;
		default:
			return;
		}
		mHandler.removeMessages(MSG_SCROLL_X);	
		mHandler.removeMessages(MSG_SCROLL_Y);
		if(immediately){
			Message msg = new Message();
			msg.what = MSG_SCROLL_Y;
			msg.arg1= targetOffset;
			mHandler.sendMessage(msg);
			return;
		}
		int startOffset=0;
		int currentOffset = offsetY;
		for(;;){
			if(Math.abs(currentOffset-targetOffset)<5){
				currentOffset=targetOffset;
			}else{
				if(direction==SCROLL_INCREASE_OFFSET){
					currentOffset = currentOffset + 5;
				}else{
					currentOffset = currentOffset - 5;
				}
			}
			Message msg = new Message();
			msg.what = MSG_SCROLL_Y;
			msg.arg1= currentOffset;
			mHandler.sendMessageDelayed(msg, startOffset);
			startOffset+=3;
			if(currentOffset==targetOffset || currentOffset==maxOffset){
				break;
			}
		}
	}	
	/**
	 * Show scrolling in vertical axis in smooth visually.
	 * @param direction Indicates center to top or center to bottom via constants like {@link GridView#SCROLL_DECREASE_OFFSET} or {@link GridView#SCROLL_INCREASE_OFFSET}
	 * @param to offset to scroll
	 * @param maxOffset maximum offset of content can scroll
	 */
	private void scrollYTo(int direction,int to,int maxOffset){
		scrollYTo(direction,to,maxOffset,false);
	}

	/**
	 * @return the adapter
	 */
	public GridAdapter getAdapter() {
		return adapter;
	}
	/**
	 * @param adapter the adapter to set
	 */
	public void setAdapter(GridAdapter adapter) {
		if(this.adapter!=null && dataSetObserver!=null){
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		if(adapter!=null && dataSetObserver!=null){
			adapter.registerDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
	}
	/**
	 * @return the onSortChangedListener
	 */
	public OnSortChangedListener getOnSortChangedListener() {
		return onSortChangedListener;
	}
	/**
	 * @param onSortChangedListener the onSortChangedListener to set
	 */
	public void setOnSortChangedListener(OnSortChangedListener onSortChangedListener) {
		this.onSortChangedListener = onSortChangedListener;
	}	
	/**
	 * @return the onItemClickListener
	 */
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}
	/**
	 * @param onItemClickListener the onItemClickListener to set
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	/**
	 * Gets the distance that would be needed to render the specified text.
	 * @param paint The Paint.
	 * @param text The text to be rendered for the font
	 * @return The height.
	 */
	private int getTextHeight(Paint paint, String text){
		// The text is measured on a copy so the caller's paint is not changed. The height is of
		// this text's glyph bounds, so different strings at the same size can give different
		// heights.
		Paint temp = null;
		if(paint==null){
			temp = new Paint();
		}else{
			temp = new Paint(paint);
		}
		Rect bound=new Rect();
		temp.getTextBounds(text, 0, text.length(), bound);
		return bound.height();
	}
	
	/**
	 * clear state of sort for scrollable columns
	 */
	public void clearSort(){
		// Frozen columns keep their direction, and nothing is redrawn here; callers must
		// invalidate to show the change.
		for(int i=0;i<titleTemplate.getScrollSize();i++){
			GridColumn col = titleTemplate.getScroll(i);
			if(col!=null){
				//0: not sorted
				col.setSortDirection(0);
			}
		}
	}
	/**
	 * Monitor of adapter changes
	 */
	class DataSetObserver extends
			android.database.DataSetObserver {
	
		@Override
		public void onChanged() { 
			// This is posted through the handler, so a redraw caused by a data change is dropped
			// like a scroll step while a row press is pending.
			mHandler.sendEmptyMessage(MSG_INVALIDATE);
		}
		
		/* (non-Javadoc)
		 * @see android.database.DataSetObserver#onInvalidated()
		 */
		@Override
		public void onInvalidated() {
		}
		public void clearSavedState() {
			
		}
	}
}
