/*
 * Turns incoming sync data into drawing requests for one sketch object at a time. startSyncProcess
 * reads the stream as text and hands it to the lazily created assist object, which points back to
 * this instance. drawSyncObject copies the object fields into a SketchBaseParam chosen by
 * SketchType. It then either asks the assist to download a file or sends the file name to the tab
 * handler. switchFile, switchPage and rePainting are the steps the handlers and the assist call
 * back into. Pending picture and attachment state is passed between these calls through
 * SystemGlobal.
 */
package jp.ne.talrorel.provider.sync;

import android.os.Message;

import java.io.InputStream;
import java.util.List;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SketchSyncReceiverApplicationImpl implements SketchSyncReceiverApplication {
	
	
	protected SystemGlobal systemGlobal = SystemGlobal.getInstance();
	
	/**
	 * Created on first use by getSketchSyncReceiverAssistApplication, which also sets its parent
	 * to this instance.
	 */
	private SketchSyncReceiverAssistApplicationImpl sketchSyncReceiverAssistApplicationImpl = null;
	
	/**
	 * Apart from page, nothing in this class assigns these fields. drawSyncObject and
	 * setSketchBaseParam only read them.
	 */
	protected String url;
	
	/**
	 * Decimal page number kept as text. setSketchBaseParam parses it and adds one, so it must hold
	 * an integer or that call throws NumberFormatException.
	 */
	protected String page;
	
	protected String fileName;
	
	protected String author;
	
    protected int beginLineStyle;
	
	protected String content;

	protected String creationDate;
	
	protected String flags;
	
	protected String icon;
	
	protected String iconName;
	
	protected String modifiedDate;
	
	/**
	 * opacity and rotation are parsed with Integer.parseInt in the branches that use them. A null
	 * or non-integer value throws there, before anything is sent.
	 */
	protected String opacity;
	
	protected String rotation;
	
	protected String state;
	
	protected String subject;
	
	/**
	 * A value of -1 makes the per-type branches skip setColor. setSketchBaseParam still sets color
	 * for every type except CONTROL_TAB.
	 */
	protected int color;
	
	protected float llx;

	protected float lly;

	protected float urx;

	protected float ury;
	
	protected int strokeWidth;

	protected float width;

	protected float height;
	
	protected String uniqueObjectId;
	
	protected List<Float[]> coordinateList;
	
	protected String description;
	
	protected List<Float> detectedCoordinateList;

	protected int endLineStyle;
	
	protected String fontName;
	
	protected String picName;
	
	protected float startPointX;
	
    protected float startPointY;
    
    protected float endPointX;
    
    protected float endPointY;	
    
    protected int fontSize;
    
    protected int interiorColor;
    
    protected String borderColor;
    
    protected String borderStyle;
    
    protected String stickyText;
    
    protected String textColor;

    protected int lineDirection;
    
    protected int startPosition;
	
	/**
	 * A null stream or blank text ends the call silently. When the assist reports session data as
	 * blocked, the text is read but dropped.
	 */
	public void startSyncProcess(InputStream in) {
		
		if(ObjectUtil.isEmpty(in))
			return;
			
		String datData = IOUtil.inputStreamToString(in);
		
    	if(StringUtils.isBlank(datData))
    		return;
    	
    	if(!getSketchSyncReceiverAssistApplication().isBlockSessionData()){
    		getSketchSyncReceiverAssistApplication().procceedSyncBehavior(datData);
    	}
	}	
	
	
	/**
	 * Only the fields that apply to each type are copied, and each handled case marks the param as
	 * remote. A type with no case here, such as CONTROL_TAB, leaves the param empty. It still
	 * reaches the tab handler with this.fileName.
	 */
	protected void drawSyncObject(SketchType sketchType) {
		
		SketchBaseParam sketchBaseParam = new SketchBaseParam();
		
		switch(sketchType){
			case RECTANGLE:				
				sketchBaseParam.setAuthor(this.author);
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				// An interiorColor of -1 is left unset. Any other value is passed on as its
				// decimal string, for example 255 becomes "255".
				if(this.interiorColor != -1)
				   sketchBaseParam.setInteriorColor(String.valueOf(this.interiorColor));				
				sketchBaseParam.setModifiedDate(this.modifiedDate);				
				// The opacity text becomes the alpha value, so "128" sets alpha to 128.
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));			    
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			// LINE alone carries line styles, direction and the start and end points.
			case LINE:
				sketchBaseParam.setAuthor(this.author);
				sketchBaseParam.setBeginLineStyle(this.beginLineStyle);
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setEndLineStyle(this.endLineStyle);
				sketchBaseParam.setFlags(this.flags);				
				if(this.color != -1)
				    sketchBaseParam.setColor(this.color);
				sketchBaseParam.setLineDirection(this.lineDirection);				
				sketchBaseParam.setModifiedDate(this.modifiedDate);				
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));				
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setStartPointX(this.startPointX);
				sketchBaseParam.setStartPointY(this.startPointY);
				sketchBaseParam.setEndPointX(this.endPointX);
				sketchBaseParam.setEndPointY(this.endPointY);
				sketchBaseParam.setRemote(true);
				break;
			case ELLIPSE:
				sketchBaseParam.setAuthor(this.author);
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				if(this.interiorColor != -1)
				   sketchBaseParam.setInteriorColor(String.valueOf(this.interiorColor));				
				sketchBaseParam.setModifiedDate(this.modifiedDate);				
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));			    
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			// INK and BRUSH copy the same fields, including the stroke coordinate list.
			case INK:				
				sketchBaseParam.setAuthor(this.author);
				sketchBaseParam.setStrokeWidth(this.strokeWidth);			
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setModifiedDate(this.modifiedDate);				
				sketchBaseParam.setCoordinateList(this.coordinateList);							
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));				
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			case BRUSH:			
				sketchBaseParam.setAuthor(this.author);
				sketchBaseParam.setStrokeWidth(this.strokeWidth);			
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setModifiedDate(this.modifiedDate);				
				sketchBaseParam.setCoordinateList(this.coordinateList);							
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			case HIGHLIGHT:					
				sketchBaseParam.setAuthor(this.author);
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);				
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setModifiedDate(this.modifiedDate);								
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			// TEXT is the only type that copies state. STAMP copies the same fields without it.
			case TEXT:
				sketchBaseParam.setAuthor(this.author);
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setIcon(this.icon);
				sketchBaseParam.setIconName(this.iconName);				
				sketchBaseParam.setModifiedDate(this.modifiedDate);								
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
			    sketchBaseParam.setState(this.state);				
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			case STAMP:
				sketchBaseParam.setAuthor(this.author);
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setIcon(this.icon);
				sketchBaseParam.setIconName(this.iconName);				
				sketchBaseParam.setModifiedDate(this.modifiedDate);								
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
			// PICTURE adds picName, which the download below uses as the file to fetch.
			case PICTURE:				
				sketchBaseParam.setAuthor(this.author);
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setIcon(this.icon);
				sketchBaseParam.setIconName(this.iconName);				
				sketchBaseParam.setModifiedDate(this.modifiedDate);								
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setPicName(this.picName);
				sketchBaseParam.setRemote(true);
				break;
			// FILE_ATTACHMENT copies icon but not iconName, and it adds description and picName.
			case FILE_ATTACHMENT:				
				sketchBaseParam.setAuthor(this.author);
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setIcon(this.icon);
				sketchBaseParam.setModifiedDate(this.modifiedDate);								
				sketchBaseParam.setAlpha(Integer.parseInt(this.opacity));
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setDescription(this.description);
				sketchBaseParam.setPicName(this.picName);
				sketchBaseParam.setRemote(true);
				break;
			// FREETEXT reads neither opacity nor alpha, so only rotation has to parse. The stroke
			// width set here is set again with the same value in setSketchBaseParam.
			case FREETEXT:
				sketchBaseParam.setAuthor(this.author);
				if(this.color != -1)
				   sketchBaseParam.setColor(this.color);				
				sketchBaseParam.setCreationDate(this.creationDate);
				sketchBaseParam.setFlags(this.flags);
				sketchBaseParam.setIcon(this.icon);
				sketchBaseParam.setIconName(this.iconName);				
				sketchBaseParam.setModifiedDate(this.modifiedDate);
				sketchBaseParam.setRotation(Integer.parseInt(this.rotation));
				sketchBaseParam.setSubject(this.subject);
				sketchBaseParam.setTextColor(this.textColor);
				sketchBaseParam.setFontSize(this.fontSize);
				sketchBaseParam.setFontName(this.fontName);
				sketchBaseParam.setStrokeWidth(this.strokeWidth);
				sketchBaseParam.setBorderStyle(this.borderStyle);
				sketchBaseParam.setBorderColor(this.borderColor);
				sketchBaseParam.setContent(this.content);
				sketchBaseParam.setRemote(true);
				break;
		}
			
		// CONTROL_TAB gets no common fields, so the page is not advanced.
		switch(sketchType){
			// setSketchBaseParam is the only place page is incremented, so CONTROL_TAB leaves the
			// page counter unchanged.
			case CONTROL_TAB:
				break;
			default:
				setSketchBaseParam(sketchBaseParam,sketchType);
				break;			
		}
		
		// pictures and attachments need their file downloaded before drawing
		if(sketchType == SketchType.PICTURE || sketchType == SketchType.FILE_ATTACHMENT){
			// The param, file name, type and this callback are stored in SystemGlobal before the
			// download is requested. switchFile reads them back from there, not from the fields.
			systemGlobal.saveSketchBaseParam(sketchBaseParam);			
			systemGlobal.saveFileName(this.fileName);
			systemGlobal.saveSketchType(sketchType);
			systemGlobal.saveSyncCallback(this);
			getSketchSyncReceiverAssistApplication().receiveFileData(this.url,this.picName);
		}else{
			// The callback and param are registered on the tab handler before the message is sent,
			// so the handler has them when it processes the file name.
			Message fileMsg = Message.obtain();
			fileMsg.obj = this.fileName;
			systemGlobal.getTabHandler().setCallBack(this,sketchBaseParam,sketchType);
			systemGlobal.getTabHandler().sendMessage(fileMsg);
		}		
	}
	
	/**
	 * Does the same as the non-download branch of drawSyncObject, but takes the param, type and
	 * file name saved in SystemGlobal.
	 */
	public void switchFile(){
		Message fileMsg = Message.obtain();
		
		fileMsg.obj = systemGlobal.loadFileName();
		systemGlobal.getTabHandler().setCallBack(this,systemGlobal.loadSketchBaseParam(),systemGlobal.loadSketchType());
		systemGlobal.getTabHandler().sendMessage(fileMsg);
	}
	
	/**
	 * Sends the current page text, already advanced by setSketchBaseParam, to the page handler
	 * along with the object to draw.
	 */
	public void switchPage(SketchBaseParam sketchBaseParam,SketchType sketchType){
		Message pageMsg = Message.obtain();
		pageMsg.obj = this.page;
		systemGlobal.getPageHandler().setCallBack(this,sketchBaseParam,sketchType);
		systemGlobal.getPageHandler().sendMessage(pageMsg);
	}
	
	/**
	 * Passes the object to the assist with the stickyText field added, which drawSyncObject never
	 * copies into the param.
	 */
	public void rePainting(SketchBaseParam sketchBaseParam,SketchType sketchType){
		getSketchSyncReceiverAssistApplication().rePainting(sketchType,sketchBaseParam,stickyText);
	}
	
	/**
	 * Copies the fields shared by all drawn types, including bounds, size and unique id, and flags
	 * the param as synced. The page is advanced in both the field and the param: "3" becomes "4",
	 * and the next object gets "5".
	 */
	private void setSketchBaseParam(SketchBaseParam sketchBaseParam,SketchType sketchType){
		sketchBaseParam.setColor(this.color);
		sketchBaseParam.setLLX(this.llx);
		sketchBaseParam.setLLY(this.lly);
		sketchBaseParam.setURX(this.urx);
		sketchBaseParam.setURY(this.ury);
		sketchBaseParam.setStrokeWidth(this.strokeWidth);
		sketchBaseParam.setSketchType(sketchType);		
		page = String.valueOf(Integer.parseInt(page)+1);
		sketchBaseParam.setPage(page);
		sketchBaseParam.setFileName(this.fileName);
		sketchBaseParam.setWidth(this.width);
		sketchBaseParam.setHeight(this.height);
		sketchBaseParam.setSync(true);
		sketchBaseParam.setUniqueObjectId(this.uniqueObjectId);
	}
	
	/**
	 * True only when NumberUtils accepts the text as a number and it has no ';'. For example "12"
	 * is true and "abc" is false.
	 */
	private boolean isNumeric(String str){		
		return NumberUtils.isNumber(str) && !StringUtils.contains(str, ";");
	}
	
	/**
	 * Creates the assist on first call and wires its parent back to this instance. Later calls
	 * return the same object.
	 */
	private SketchSyncReceiverAssistApplication getSketchSyncReceiverAssistApplication(){
		if(sketchSyncReceiverAssistApplicationImpl == null){
			sketchSyncReceiverAssistApplicationImpl = new SketchSyncReceiverAssistApplicationImpl();
			sketchSyncReceiverAssistApplicationImpl.parent = this;
		}
		return sketchSyncReceiverAssistApplicationImpl;
	}	
}
