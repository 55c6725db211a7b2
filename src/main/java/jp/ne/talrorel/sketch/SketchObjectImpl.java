/*
 * Renders one annotation onto the canvas stored in the shared SketchParam, using the paint and
 * coordinates that param carries. Every public draw method first calls initSketchParam, which has
 * SystemGlobal load the paint, reads it, converts the param's corner values to canvas coordinates
 * and stores the drag direction back into the global param. Rectangle, ellipse, highlight and
 * free-text borders use the two corners put in order, lines add markers at each end, and bitmap
 * kinds draw with their top-left at the start corner. All per-draw state lives in fields that each
 * draw call overwrites.
 */
package jp.ne.talrorel.sketch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;

import java.util.Locale;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.sketch.param.SketchAngle;
import jp.ne.talrorel.sketch.param.SketchParam;

import org.apache.commons.lang3.StringUtils;

public class SketchObjectImpl implements SketchObject {
	private static final String TAG = SketchObjectImpl.class.getSimpleName();
	
	/**
	 * Converted width from the param; drawFreeText uses it as the text wrap width, falling back to
	 * endX - startX when it is 0.
	 */
	private float width;
	private float height;
	
	/**
	 * Canvas coordinates of the two corners: start is built from LLX and URY, end from URX and
	 * LLY, so neither is guaranteed to be the smaller; drawLine overwrites all four with its own
	 * points.
	 */
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	
	/**
	 * Paint returned by the param after loadPaint(false); drawLine and drawHighlight change its
	 * style and alpha in place.
	 */
	private Paint paint;
	private Canvas canvas;

	
	/**
	 * Cached canvas size, used only to size the bitmap in initCanvas; left at 0 when the param has
	 * no canvas.
	 */
	private int canvasWidth;
	
	private int canvasHeight;

	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	
	/**
	 * Taken from the global when this object is built, whereas caculateAngle writes to whichever
	 * param the global holds at the moment it runs.
	 */
	private SketchParam sketchParam = systemGlobal.getSketchParam();

	private Bitmap bitmap;
	
	@Override
	public void drawRect() {
	    initSketchParam();
	    float right = 0, left = 0 ,bottom = 0, top = 0;
	    right = (this.startX > this.endX ? this.startX : this.endX);
	    left = (this.startX > this.endX ? this.endX : this.startX);
	    bottom = (this.startY > this.endY ? this.startY : this.endY);
	    top = (this.startY > this.endY ? this.endY : this.startY);
	    canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public void drawLine() {
	    initSketchParam();
	    startX = systemGlobal.convertStartX(sketchParam.getStartPointX());
        startY = systemGlobal.convertStartY(sketchParam.getStartPointY());
        endX = systemGlobal.convertEndX(sketchParam.getEndPointX());
        endY = systemGlobal.convertEndY(sketchParam.getEndPointY());

        Log.d("drawLine", "startX=" + startX + " startY=" + startY);
        Log.d("drawLine", "endX=" + endX + " endY=" + endY);
	    
	      float pos_x1 = startX;
	      float pos_y1 = startY;
	      float pos_x2 = endX;
	      float pos_y2 = endY;
	      // Angle of the vector from end to start, whose cosine and sine point the arrow wings
	      // along the line; e.g. start (0,0) and end (100,0) give atan2(0,-100) = pi, so cos is -1
	      // and sin is 0.
	      double slopy= Math.atan2( (startY - endY), (startX - endX));
	      double cosy = Math.cos(slopy);
	      double siny = Math.sin(slopy);
	      // Arrow length in pixels along the line; each wing also spreads Par/2 to the side.
	      double Par = 10.0;
	      // 开始类型
	      if (sketchParam.getBeginLineStyle() == 0 ||
	          sketchParam.getBeginLineStyle() == 2) {
	        // 开始实心方块
	        pos_x1 = startX+4;
	        pos_y1 = startY+4;
	        // The line is moved to start at the square's centre (+4,+4); the square is filled,
	        // then the paint is set to STROKE, which everything drawn after it inherits.
	        paint.setStyle(Paint.Style.FILL_AND_STROKE);
	        Path arrowpath = new Path();
	        arrowpath.moveTo(startX, startY);
	        arrowpath.lineTo(startX+8, startY);
	        arrowpath.lineTo(startX+8, startY+8);
	        arrowpath.lineTo(startX, startY+8);
	        arrowpath.lineTo(startX, startY);
	        arrowpath.close();
	        canvas.drawPath(arrowpath, paint);
	        paint.setStyle(Paint.Style.STROKE);
	      }
	      if (sketchParam.getBeginLineStyle() == 1) {
	        // 开始圆圈
	        pos_x1 = startX+4;
	        pos_y1 = startY+4;
	        canvas.drawCircle(startX, startY, 8, paint);
	      }
	      if (sketchParam.getBeginLineStyle() == 3) {
	        // 开始开放的箭头
	        float x1 = startX+(int) (-Par * cosy - (Par / 2.0 * siny));
	        float y1 = startY+(int) (-Par * siny + (Par / 2.0 * cosy));
	        float x2 = startX+(int) (-Par * cosy + (Par / 2.0 * siny));
	        float y2 = startY-(int) ((Par / 2.0 * cosy + Par * siny));

	        // 画出箭头
	        Path arrowpath = new Path();
	        arrowpath.moveTo(startX, startY);
	        arrowpath.lineTo(x1, y1);
	        arrowpath.moveTo(startX, startY);
	        arrowpath.lineTo(x2, y2);
	        canvas.drawPath(arrowpath, paint);
	      }
	      if (sketchParam.getBeginLineStyle() == 4) {
	        // 开始封闭的箭头
	        float x1 = startX +(int) (-Par * cosy - (Par / 2.0 * siny));
	        float y1 = startY +(int) (-Par * siny + (Par / 2.0 * cosy));
	        float x2 = startX +(int) (-Par * cosy + (Par / 2.0 * siny));
	        float y2 = startY -(int) ((Par / 2.0 * cosy + Par * siny));

	        // 画出箭头
	        Path arrowpath = new Path();
	        // Same wing points as style 3, but traced as one path from the tip through both wings
	        // and back to the tip, so the head is a triangle.
	        arrowpath.moveTo(startX, startY);
	        arrowpath.lineTo(x1, y1);
	        arrowpath.lineTo(x2, y2);
	        arrowpath.lineTo(startX, startY);
	        canvas.drawPath(arrowpath, paint);
	      }
	      if (sketchParam.getEndLineStyle() == 0 ||
	          sketchParam.getEndLineStyle() == 2) {
	        // 结束实心方形
	        pos_x2 = endX+4;
	        pos_y2 = endY+4;
	        paint.setStyle(Paint.Style.FILL_AND_STROKE);
	        Path arrowpath = new Path();
	        arrowpath.moveTo(endX, endY);
	        arrowpath.lineTo(endX+8, endY);
	        arrowpath.lineTo(endX+8, endY+8);
	        arrowpath.lineTo(endX, endY+8);
	        arrowpath.lineTo(endX, endY);
	        arrowpath.close();
	        canvas.drawPath(arrowpath, paint);
	        paint.setStyle(Paint.Style.STROKE);
	      }
	      if (sketchParam.getEndLineStyle() == 1) {
	        // 结束圆圈
	        pos_x2 = endX+4;
	        pos_y2 = endY+4;
	        // Circle of radius 8 centred on the end point, with the line ending at (+4,+4).
	        canvas.drawCircle(endX, endY, 8, paint);
	      }
	      if (sketchParam.getEndLineStyle() == 3) {
	        // 结束开放箭头
	        float x1 = endX +(int) (Par * cosy - (Par / 2.0 * siny));
	        float y1 = endY+(int) (Par * siny + (Par / 2.0 * cosy));
	        float x2 =endX+ (int) (Par * cosy + (Par / 2.0 * siny));
	        float y2 = endY -(int) ((Par / 2.0 * cosy - Par * siny));

	        // 画箭头
	        Path arrowpath = new Path();
	        arrowpath.moveTo(endX, endY);
	        arrowpath.lineTo(x1, y1);
	        arrowpath.moveTo(endX, endY);
	        arrowpath.lineTo(x2, y2);
	        canvas.drawPath(arrowpath, paint);
	      }
	      if (sketchParam.getEndLineStyle() == 4) {
	        // 结束封闭箭头
	        float x1 = endX +(int) (Par * cosy - (Par / 2.0 * siny));
	        float y1 = endY +(int) (Par * siny + (Par / 2.0 * cosy));
	        float x2 = endX +(int) (Par * cosy + (Par / 2.0 * siny));
	        float y2 = endY -(int) ((Par / 2.0 * cosy - Par * siny));

	        // 画箭头
	        Path arrowpath = new Path();
	        arrowpath.moveTo(endX, endY);
	        arrowpath.lineTo(x1, y1);
	        arrowpath.lineTo(x2, y2);
	        arrowpath.lineTo(endX, endY);
	        canvas.drawPath(arrowpath, paint);
	      }
	      // 画线
	      canvas.drawLine(pos_x1, pos_y1, pos_x2, pos_y2, paint);

		
	}

	@Override
	public void drawEllipse() {
	    initSketchParam();
        float right = 0, left = 0 ,bottom = 0, top = 0;
            right = (this.startX > this.endX ? this.startX : this.endX);
            left = (this.startX > this.endX ? this.endX : this.startX);
            bottom = (this.startY > this.endY ? this.startY : this.endY);
            top = (this.startY > this.endY ? this.endY : this.startY);
        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawOval(rect, paint);
	}

	@Override
	public void drawInk() {
	    initSketchParam();
	    Path path = sketchParam.getPath();
	    if(!ObjectUtil.isEmpty(path)){
	    	canvas.drawPath(path, paint);
	    }
        
	}
	
	@Override
	public void drawBrush() {
	    initSketchParam();
	    Path path = sketchParam.getPath();
        if(!ObjectUtil.isEmpty(path)){
        	Log.d(TAG, "canvas.drawPath id=" + sketchParam.getObjectIdentify());
        	canvas.drawPath(path, paint);
        }
	}

	@Override
	public void drawHighlight() {
	    initSketchParam();
	    float right = 0, left = 0 ,bottom = 0, top = 0;
         right = (this.startX > this.endX ? this.startX : this.endX);
         left = (this.startX > this.endX ? this.endX : this.startX);
         bottom = (this.startY > this.endY ? this.startY : this.endY);
         top = (this.startY > this.endY ? this.endY : this.startY);
         paint.setStyle(Paint.Style.FILL_AND_STROKE);
         paint.setAlpha(sketchParam.getAlpha());
         canvas.drawRect(left, top, right, bottom, paint);
         systemGlobal.loadPaint(true);
	}

	@Override
	public void drawText() {
		initSketchParam();
		Bitmap bitmap=BitmapFactory.decodeResource(systemGlobal.getContext().getResources(),
				R.drawable.ic_tag1);
		
		canvas.drawBitmap(bitmap, startX, startY, paint);
	}

	@Override
	public void clear() {
		initSketchParam();
	}
	
	/**
	 * Draws text as lines no wider than maxWidth: breakText counts how many leading chars fit,
	 * that prefix is drawn with its baseline at lastY, and lastY grows by the font height (descent
	 * - ascent). The loop ends once a pass takes all the remaining text; empty text draws one
	 * empty line.
	 */
	private void drawTextAndBreakLine(Canvas canvas, Paint paint, float x, float y, float maxWidth, String text){   
        int nextPos = 0;     
        float lastY = y;     
        String textToDisplay = text;
        float textHeight = paint.descent()-paint.ascent(); 
        int lengthBeforeBreak=0;
        int length=textToDisplay.length();
        do{     
            lengthBeforeBreak=textToDisplay.length();
            char[] chars = textToDisplay.toCharArray();      
            //间隔的宽度和字数
            nextPos = paint.breakText(chars, 0, chars.length, maxWidth, null);     
            String  tempText=textToDisplay.substring(0,nextPos);     

            textToDisplay=textToDisplay.substring(nextPos, textToDisplay.length());      
            canvas.drawText(tempText, x, lastY, paint);               
            lastY +=textHeight; 
           
        }while(nextPos<lengthBeforeBreak);
    } 
	

	@Override
	public void drawStamp() {
		initSketchParam();
		sketchParam.getIcon();
		// The icon name must be non-null: it is looked up as a drawable name.
		String stampIdentify = sketchParam.getIconName();
		// Built-in stamps are drawable resources; anything else is an embedded picture
		// getIdentifier matches exact names, and drawable names are lowercase.
		stampIdentify = StringUtils.lowerCase(stampIdentify, Locale.ROOT);
		// getIdentifier returns 0 when no drawable has this name, which sends the stamp to the
		// embedded-picture path.
		int resourceId = systemGlobal.getContext().getResources().getIdentifier(stampIdentify, "drawable", systemGlobal.getContext().getPackageName());
		if(resourceId != 0){
			Bitmap bitmap=BitmapFactory.decodeResource(systemGlobal.getContext().getResources(),
					resourceId);
			canvas.drawBitmap(bitmap, startX, startY, paint);
		}else{
			// drawPicture runs initSketchParam again, recomputing the same paint and coordinates
			// before decoding.
			drawPicture();
		}
	}

	@Override
	public void drawPicture() {
		initSketchParam();
		if(sketchParam.getStampBitmap() != null ){
			byte[] encodeByte =Base64.decode(sketchParam.getStampBitmap(), Base64.DEFAULT);
		    Bitmap stampBitmap= BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length); 
			canvas.drawBitmap(stampBitmap, startX, startY, paint);
		}
	}

    @Override
    public void drawFileAttache() {
        initSketchParam();
        int resourceId = R.drawable.fs_0;
        if(sketchParam.getIcon() != null ){
            if(sketchParam.getIcon().equals("0")){
                resourceId = R.drawable.fs_0;
            } else if(sketchParam.getIcon().equals("1")){
                resourceId = R.drawable.fs_1;
            } else if(sketchParam.getIcon().equals("2")){
                resourceId = R.drawable.fs_2;
            } else if(sketchParam.getIcon().equals("3")){
                resourceId = R.drawable.fs_3;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeResource(systemGlobal.getContext().getResources(),
                resourceId);
        canvas.drawBitmap(bitmap, startX, startY, paint);
    }

    @Override
    public void drawFreeText() {
        initSketchParam();
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float dpi = systemGlobal.getContext().getResources().getDisplayMetrics().density;
        if(sketchParam.getFontSize() != 0){
            textPaint.setTextSize(sketchParam.getFontSize() * dpi);
        } else {
            textPaint.setTextSize(20 * dpi);
        }
        if(sketchParam.getStrokeWidth() > 0){
            // The border is drawn only for a positive stroke width; it takes the border colour
            // string (parsed by Color.parseColor) when one is set, else the new Paint's default
            // black.
            Paint rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.STROKE);
            if(!StringUtils.isEmpty(sketchParam.getBorderColor())){
                rectPaint.setColor(Color.parseColor(sketchParam.getBorderColor()));
            }
            rectPaint.setStrokeWidth(sketchParam.getStrokeWidth());
            float right = 0, left = 0 ,bottom = 0, top = 0;
            right = (this.startX > this.endX ? this.startX : this.endX);
            left = (this.startX > this.endX ? this.endX : this.startX);
            bottom = (this.startY > this.endY ? this.startY : this.endY);
            top = (this.startY > this.endY ? this.endY : this.startY);
            canvas.drawRect(left, top, right, bottom, rectPaint);
        }

        String txt = sketchParam.getContent();
        if(txt == null)txt = "";
        // Wrap width falls back to the corner distance when the converted width is 0; e.g. start
        // 30 and end 230 give 200.
        if(this.width == 0)this.width = this.endX - this.startX;
        // save/restore keeps the translate local, so the layout draws at its own origin, which
        // maps to the start corner, and later drawing on this canvas is not shifted.
        canvas.save();
        StaticLayout drawingTextLayout = new StaticLayout(txt,textPaint,(int)width , Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        canvas.translate(this.startX, this.startY);
        drawingTextLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Every draw method calls this first: loadPaint(false) runs before the paint is read, then the
     * coordinates are converted and the drag direction is stored.
     */
    private void initSketchParam(){
		systemGlobal.loadPaint(false);
		paint = sketchParam.getPaint();
		initCoordinates();
		caculateAngle();
	}
	
	/**
	 * Pairs LLX with URY for the start and URX with LLY for the end, converting each through
	 * SystemGlobal; the canvas size is cached only when the param has a canvas.
	 */
	private void initCoordinates(){
		startX = systemGlobal.convertStartX(sketchParam.getLLX());
		startY = systemGlobal.convertStartY(sketchParam.getURY());
		endX = systemGlobal.convertEndX(sketchParam.getURX());
		endY = systemGlobal.convertEndY(sketchParam.getLLY());
		width = systemGlobal.convertWidth(sketchParam.getWidth());
		height = systemGlobal.convertHeight(sketchParam.getHeight());
		 canvas = sketchParam.getCanvas();
		    if(!ObjectUtil.isEmpty(canvas)){
		    	 canvasWidth = canvas.getWidth();
		    	 canvasHeight = canvas.getHeight();
		    }
	}
	/**
	 * Sorts the start-to-end direction into four cases: e.g. start (10,10) and end (50,60) give
	 * LEFT_TOP, while start (50,10) and end (10,60) give RIGHT_TOP. If either axis is equal it
	 * falls back to LEFT_TOP, and the result is stored on the param the global holds now.
	 */
	private void caculateAngle(){
		SketchAngle sketchAngle;
		if(startX < endX && startY < endY){
			sketchAngle = SketchAngle.LEFT_TOP;
		}else if(startX < endX && startY > endY){
			sketchAngle = SketchAngle.LEFT_BOTTOM;
		}else if(startX > endX && startY < endY){
			sketchAngle = SketchAngle.RIGHT_TOP;
		}else if(startX > endX && startY > endY){
			sketchAngle = SketchAngle.RIGHT_BOTTOM;
		}else{
			sketchAngle = SketchAngle.LEFT_TOP;
		}
		systemGlobal.getSketchParam().getsketchBaseParam().setSketchAngle(sketchAngle);
	}
	
	/**
	 * Creates a blank ARGB_8888 bitmap of the cached canvas size and draws it at the origin with
	 * bitmap filtering; createBitmap throws if either size is 0, as it is when no canvas was
	 * found.
	 */
	private void initCanvas(){
		           bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		           Paint pp = new Paint();
		           pp.setFilterBitmap(true);

		    canvas.drawBitmap(bitmap, 0, 0, pp);
		
		    Log.d(TAG, "initCanvas draw paint");
	}
}
