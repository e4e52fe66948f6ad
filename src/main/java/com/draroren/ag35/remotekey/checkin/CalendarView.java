/*
 * Draws a one-month calendar of 42 cells (six weeks) under a weekday header, with day numbers and
 * check-in icons, and reports taps. The navigation methods move currentDate. fillDayNumbers then
 * lays that month into dayNumbers and records where it starts and ends, and onDraw refills the
 * grid and paints numbers and icons by cell index. Marks are stored as cell indices, computed from
 * the offset of the month laid out when markDate runs. Sizes and paints come from CalendarStyle,
 * which onLayout must initialise before the first draw.
 */
package com.draroren.ag35.remotekey.checkin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.draroren.ag35.remotekey.checkin.util.CheckinLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends View implements View.OnTouchListener {
    public interface DateClickListener {
        void onDateSelected(Date date);
    }

    private CalendarStyle style;
    /**
     * Cells 0 to 41, read row by row with seven per row: the tail of the previous month, this
     * month, then the head of the next.
     */
    private int[] dayNumbers = new int[42];//显示的表格数字
    /**
     * Cell index of day 1. fillDayNumbers always sets it to 2 through 8, so at least two
     * previous-month cells show.
     */
    private int firstDayOffset;
    /**
     * The first cell after this month's last day.
     */
    private int lastDayIndex;
    private Date firstDate;
    private Date lastDate;
    /**
     * Its day is highlighted as today, but only while currentDate is in the same year and month;
     * it is set only at construction.
     */
    private Date displayDate;
    private Date selectedStartDate;
    private Date selectedEndDate;
    /**
     * Decides which month is shown; the navigation methods move it.
     */
    private Date currentDate;
    /**
     * Becomes the selection when the finger lifts, then is cleared.
     */
    private Date pendingTouchDate;   //当前触摸的日期，手指抬起时赋值给selected date
    private Calendar calendar;
    private DateClickListener listener;
    /**
     * These three lists hold cell indices 0 to 41, not day numbers.
     */
    private List<Integer> checkedClockDays= new ArrayList<>();
    private List<Integer> checkedSignDays= new ArrayList<>();
    private List<Integer> uncheckedSignDays= new ArrayList<>();
    private CheckinMode mode = CheckinMode.CLOCK_TODAY;

    public CalendarView(Context context) {
        super(context);
        initCalendar();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCalendar();
    }

    private void initCalendar() {
        currentDate = displayDate = selectedStartDate = selectedEndDate = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        style = new CalendarStyle();
        style.density = getResources().getDisplayMetrics().density;
        setBackgroundColor(style.backgroundColor);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and the size comes from the screen. A 1080x2340 screen
        // gives width 864; height is 2340*2/5 = 936, then 936*4/5 = 748.
        style.width = getResources().getDisplayMetrics().widthPixels*4/5;
        style.height = getResources().getDisplayMetrics().heightPixels*2/5*4/5;
        int widthSpec = MeasureSpec.makeMeasureSpec(style.width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(style.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthSpec, heightSpec);
        // With EXACTLY specs, super.onMeasure sets the measured size to style.width by
        // style.height, replacing the values from the previous call.
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("anCalendar", "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        if (changed) {
            // The paints and metrics depend on the size from onMeasure and are rebuilt only when
            // the size changes. onDraw needs them, so a draw before the first layout would meet
            // null paints.
            style.initPaints();
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("anCalendar", "onDraw");
        // 画横格线
        canvas.drawPath(style.gridPath, style.gridPaint);
        // 显示星期的文字
        float rY = style.headerOffset + style.titleHeight * 3 / 4;
        for (int i = 0; i < style.weekNames.length; i++) {
            // Despite its name, tY is the x position, centring the name in column i.
            float tY = (style.columnWidth - style.weekPaint.measureText(style.weekNames[i])) / 2 + style.columnWidth * i;
            canvas.drawText(style.weekNames[i], tY, rY, style.weekPaint);
        }
        // 填写 数字 日期
        fillDayNumbers();
        // 画签到打卡。
        drawCheckins(canvas);

        // 求出选中日期，应该显示的位置
        calendar.setTime(currentDate);
        // Year and 0-based month joined as a key, e.g. 2023 and March give "20232".
        String curYearMonth = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);

        calendar.setTime(displayDate);
        String drawYearMonth = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        // -1 means today is not in the shown month, which turns off the highlight and the past-day
        // icons below.
        int day = curYearMonth.equals(drawYearMonth) ? calendar.get(Calendar.DAY_OF_MONTH) : -1; // day of month
        int drawIndex = -1;
        if (day != -1) {
            // For example, offset 3 and day 10 give cell 12.
            drawIndex = firstDayOffset + day - 1;// 已选中的日期
        }

        // Colour is decided in layers: the today colour first, then dim for other-month cells,
        // then white for signed cells, which overrides both. In SIGNIN_TODAY mode, this-month
        // cells before today without a sign-in get the unchecked icon; since i < drawIndex, that
        // never happens when drawIndex is -1.
        for (int i = 0; i < 42; i++) {
            // 判断字体颜色
            int color = style.textColor;   // 默认字色
            if (drawIndex != -1 && i == drawIndex) {
                // 非打卡模式下当天已签到：白色字并画当天签到图标，否则高亮显示当天
                if (mode != CheckinMode.CLOCK_TODAY && checkedSignDays.contains(drawIndex)) {
                    // White text over the today sign-in icon, drawn in addition to the icons from
                    // drawCheckins.
                    color = style.checkedColor;
                    drawIcon(canvas, drawIndex, style.iconColor, R.drawable.checkin_icon_signin_today);
                } else {
                    color = style.todayColor;//设置为当天颜色
                }
            }
            // other 不是当前月份
            if (isPrevMonthDay(i)) {
                color = style.dimColor;
            } else if (isNextMonthDay(i)) {
                color = style.dimColor;
            } else if (i < drawIndex && mode == CheckinMode.SIGNIN_TODAY && !checkedSignDays.contains(i)) {
                // 当天之前未签到的日期
                drawIcon(canvas, i, style.iconColor, R.drawable.checkin_icon_signin_unchecked);
            }
            // 字色为白色的情况
            if(checkedSignDays.contains(i))
                color = style.checkedColor;
            // draw text
            drawDayText(canvas, i, "" + dayNumbers[i], color);
        }

        super.onDraw(canvas);
    }

    /**
     * Lays out currentDate's month in dayNumbers and sets firstDayOffset, lastDayIndex, firstDate
     * and lastDate. It leaves calendar moved, so every caller resets it before use.
     */
    private void fillDayNumbers() {
        calendar.setTime(currentDate);
        int maxDate;
        // 写前个月日期
        calendar.set(Calendar.DATE, 1); // 设置为该月第一天
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d("anCalendar", "day in week:" + day);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Sunday becomes 8, so day 1 lands under
        // its header: Monday (2) in column 2, Saturday (7) at cell 7 in column 0, Sunday (8) in
        // column 1. A month that starts on Saturday leaves the whole first row to the previous
        // month.
        day = (day == 1 ? 8 : day); // 1=SUNDAY
        firstDayOffset = 0 + day;
        dayNumbers[firstDayOffset] = 1; // 第一天从X开始
        if (firstDayOffset > 0) {
            // Day 0 rolls back to the previous month's last day, e.g. 28 for a non-leap February,
            // which then counts backwards into cells firstDayOffset - 1 down to 0.
            calendar.set(Calendar.DATE, 0); // 上个月最后一天
            maxDate = calendar.get(Calendar.DATE); // 分开两次设置，避免上个月没有31日，而日历表要求显示31日！
            int weeknum = firstDayOffset - 1;
            while (weeknum >= 0) {
                dayNumbers[weeknum] = maxDate;
                maxDate--;
                weeknum--;
            }
            // calendar is now in the previous month, so this gives the date shown in cell 0.
            calendar.set(Calendar.DATE, dayNumbers[0]);
        }
        firstDate = calendar.getTime();
        // 写本月日期
        calendar.setTime(currentDate); // ReSet
        calendar.add(Calendar.MONTH, 1); // 下个月
        // Day 0 of the next month is this month's last day, whatever the current day of the month
        // is.
        calendar.set(Calendar.DATE, 0); // 这个月最后一天
        maxDate = calendar.get(Calendar.DATE);
        // Starts at 1 because cell firstDayOffset already holds 1.
        for (int i = 1; i < maxDate; i++) {
            dayNumbers[firstDayOffset + i] = i + 1;
        }
        // For example, offset 8 with 31 days gives 39. That is the maximum, so at least three
        // next-month cells always remain.
        lastDayIndex = firstDayOffset + maxDate;
        // 写下个月日期
        for (int i = lastDayIndex; i < 42; i++) {
            dayNumbers[i] = i - lastDayIndex + 1;
        }
        if (lastDayIndex < 42)
            calendar.add(Calendar.DATE, 1); // 下个月第一天
        calendar.set(Calendar.DATE, dayNumbers[41]); // 最后一个框的日期
        lastDate = calendar.getTime();
    }
    //绘制日期字符
    private void drawDayText(Canvas canvas, int index, String day, int color) {
        int x = getColumn(index);
        int y = getRow(index);
        style.dayPaint.setColor(color);
        // Row and column are 1-based; the baseline sits 3/4 of the way down the row under the
        // header. Cell 12, for example, is column 6, row 2.
        float rY = style.headerOffset + style.titleHeight + (y - 1) * style.rowHeight + style.rowHeight * 3 / 4;
        float tY = (x - 1) * style.columnWidth + (style.columnWidth - style.dayPaint.measureText(day)) / 2;
        canvas.drawText(day, tY, rY, style.dayPaint);
    }
    //绘制打卡icon
    private void drawIcon(Canvas canvas, int index, int color, @DrawableRes int drawRes) {
        int x = getColumn(index);
        int y = getRow(index);
        style.iconPaint.setColor(color);
        float left = (x - 1) * style.columnWidth + style.strokeWidth;
        float top = style.headerOffset + style.titleHeight + (y - 1) * style.rowHeight + style.strokeWidth;
        // The resource is decoded and scaled again on every call, i.e. once per icon per draw.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), drawRes);
        // Scaled to a square one stroke width smaller than the row height.
        icon = scaleBitmap(icon, (int)(style.rowHeight-style.strokeWidth), (int)(style.rowHeight-style.strokeWidth));//图像对齐左上角
        // The horizontal offset centres a row-height square in the column; the top is pushed down
        // 8 pixels.
        canvas.drawBitmap(icon, left+(style.columnWidth-style.rowHeight)/2, top+8, style.iconPaint);
    }

    /**
     * Each scale factor is target over source on its axis, e.g. 100x50 to 40x40 uses 0.4 and 0.8;
     * the true flag filters the result.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    //绘制打卡图标
    private void drawCheckins(Canvas canvas) {
        // draw clock checked
        for (int i=0; i<checkedClockDays.size();i++){
            // The lists are drawn in this order, so for a cell in several lists the unchecked
            // sign-in icon lands on top of the checked one, and both land over the clock icon.
            drawIcon(canvas, checkedClockDays.get(i), style.iconColor, R.drawable.checkin_icon_clock_checked);
        }
        // draw sign checked
        for (int i=0; i<checkedSignDays.size();i++){
            drawIcon(canvas, checkedSignDays.get(i), style.iconColor, R.drawable.checkin_icon_signin_checked);
        }
        // draw sign uncheced
        for (int i=0; i<uncheckedSignDays.size();i++){
            drawIcon(canvas, uncheckedSignDays.get(i), style.iconColor, R.drawable.checkin_icon_signin_unchecked);
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    private boolean isPrevMonthDay(int index) {
        return index < firstDayOffset;
    }

    private boolean isNextMonthDay(int index) {
        return index >= lastDayIndex;
    }

    //获得打卡日期所在的列数
    private int getColumn(int index) {
        // Columns run 1 to 7, e.g. cell 9 is column 3.
        return (index % 7) + 1;
    }
    //获得打卡日期点所在的行数
    private int getRow(int index) {
        // Rows run 1 to 6.
        return index / 7 + 1;
    }
    //当前显示的年月
    public String getYearAndmonth() {
        calendar.setTime(currentDate);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        // monthNames is indexed by the 0-based month, so March 2023 gives "2023-03".
        return y + "-" + style.monthNames[m];
    }
    //当前显示的年
    public int getYear() {
        calendar.setTime(currentDate);
        int y = calendar.get(Calendar.YEAR);
        return y;
    }
    //当前显示的月
    public int getMonth() {
        calendar.setTime(currentDate);
        int m = calendar.get(Calendar.MONTH);
        // Calendar months are 0-based, so one is added.
        return m + 1;
    }
    //跳转至某一年月显示
    public void setYearMonth(int year, int month) {
        // month is 1-based here. The current day of month is kept and clamped to the month's last
        // day, so day 31 with month 2 of 2023 gives 28 February.
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DATE, Math.min(currentDate.getDate(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        currentDate = calendar.getTime();
        // Refreshes firstDayOffset before any later markDate call, which depends on it.
        fillDayNumbers();
        invalidate();
        CheckinLog.logDebug("anCalendar","curDate="+currentDate.toString());
    }
    //显示上一月
    public String previousMonth() {
        calendar.setTime(currentDate);
        // Calendar.add clamps the day, so 31 March moves to 28 or 29 February.
        calendar.add(Calendar.MONTH, -1);
        currentDate = calendar.getTime();
        fillDayNumbers();
        invalidate();
        return getYearAndmonth();
    }
    //显示下一月
    public String nextMonth() {
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);
        currentDate = calendar.getTime();
        fillDayNumbers();
        invalidate();
        return getYearAndmonth();
    }

    public void clearCheckins(){
        // Marks are cell indices that survive month changes; this is the only place they are
        // removed.
        checkedClockDays.clear();
        checkedSignDays.clear();
        uncheckedSignDays.clear();
        invalidate();
    }

    public void setDateConfig(CheckinMode mode){
        // Only stored, with no invalidate, so it takes effect at the next draw.
        this.mode = mode;
    }
    //设置打卡日期
    public void markDate(Date date, CheckinMode mode) {
        // Only the month field is compared with currentDate's. The cell is day + firstDayOffset -
        // 1, e.g. the 5th with offset 3 gives cell 7. The same date added twice is stored twice.
        if(mode == CheckinMode.CLOCK_CHECKED && date.getMonth() == currentDate.getMonth()) {
            int day = date.getDate();
            checkedClockDays.add(day + firstDayOffset - 1);
            invalidate();
        }
        if(mode == CheckinMode.SIGNIN_CHECKED && date.getMonth() == currentDate.getMonth()) {
            int day = date.getDate();
            checkedSignDays.add(day + firstDayOffset - 1);
            invalidate();
        }
        if(mode == CheckinMode.SIGNIN_UNCHECKED && date.getMonth() == currentDate.getMonth()) {
            int day = date.getDate();
            uncheckedSignDays.add(day + firstDayOffset - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (pendingTouchDate != null) {
                    // A tap selects one day, so start and end become the same date; the listener
                    // must already be set.
                    selectedEndDate = pendingTouchDate;
                    selectedStartDate = pendingTouchDate;
                    listener.onDateSelected(selectedStartDate);
                    pendingTouchDate = null;
                    invalidate();
                }
                break;
        }

        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }
    //设置日期点击监听
    public void setOnItemClickListener(DateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the size, colours, texts, metrics and paints shared by the drawing methods; initPaints
     * alone fills the metrics and paints.
     */
    private class CalendarStyle {

        private int width;  // 控件宽度
		private int height; // 控件高度
		/**
		 * The alpha digits are 00, so the background is fully transparent.
		 */
		private int backgroundColor = Color.parseColor("#00FFFF00");  // 控件背景色
		private int textColor = Color.BLACK; // 默认色
		private int gridColor = Color.parseColor("#666666");//填充色
		private int dimColor = Color.parseColor("#CCCCCC");	//格线及非本月日期颜色
		private int todayColor = Color.parseColor("#0078FF"); //当天颜色
		private int checkedColor = Color.WHITE;
		public  int highlightColor = Color.parseColor("#CCFFFF");
		private int iconColor = Color.YELLOW;
		
		private float strokeWidth; //填充矩形线宽
		private float density;
        /**
         * The columns start on Saturday, matching the offsets fillDayNumbers computes.
         */
        private String[] weekNames = new String[]{"六", "日", "一", "二", "三", "四", "五"};
        private String[] monthNames = new String[]{"01", "02", "03", "04", "05", "06",
                "07", "08", "09", "10", "11", "12"};

        //日历格子的宽高
        private float headerOffset;
        private float titleHeight;
        private float columnWidth;
        private float rowHeight;

        private Paint gridPaint;
        private Paint titlePaint;
        private Paint weekPaint;
        private Paint dayPaint;
        private Paint fillPaint;
        private Paint iconPaint;

        private Path gridPath;

        private void initPaints() {
            float rowUnit = height / 7.0f;
			headerOffset = 0;
			
            // The header is 0.91 of a seventh of the height, and the rest splits into six rows.
            // Height 748 gives a unit of 106.86, a header of 97.24 and rows of 108.46.
            titleHeight = (float) ((rowUnit + 0.3f * rowUnit) * 0.7);
            rowHeight = (height - headerOffset - titleHeight) / 6.0f;
            columnWidth = width / 7.0f;
            gridPaint = new Paint();
            gridPaint.setColor(dimColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            strokeWidth = (float) (0.5 * density);
            // Half a dp, but never below one pixel: density 2.75 gives 1.375, density 1 gives 1.
            strokeWidth = strokeWidth < 1.0 ? 1 : strokeWidth;
            gridPaint.setStrokeWidth(strokeWidth);

            titlePaint = new Paint();
            titlePaint.setColor(textColor);
            titlePaint.setAntiAlias(true);
            // Text sizes follow the cells: title 0.4 and days 0.5 of a row, weekday names 0.6 of
            // the header.
            float titleSize = rowHeight*0.4f;
            Log.d("anCalendar", "text size:" + titleSize);
            titlePaint.setTextSize(titleSize);
            
			weekPaint = new Paint();
			weekPaint.setColor(textColor);
			weekPaint.setAntiAlias(true);
			float weekSize = titleHeight*0.6f;
			weekPaint.setTextSize(weekSize);

            dayPaint = new Paint();
            dayPaint.setColor(textColor);
            dayPaint.setAntiAlias(true);
            float daySize = rowHeight*0.5f;
            dayPaint.setTextSize(daySize);
            
			gridPath = new Path();
			// The grid is a single horizontal line under the header.
			gridPath.moveTo(0f, headerOffset + titleHeight);
			gridPath.rLineTo(width, 0);
            
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setColor(gridColor);

            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);
            iconPaint.setStyle(Paint.Style.FILL);
            iconPaint.setColor(iconColor);
            
        }
    }
}
