/*
 * Builds one XML string that describes the annotations and notes of the selected document file.
 * getMemoXML opens a root element and writes file-level attributes from the DatumFile. It then
 * picks the annotation list whose file name matches the selected file and walks pages 1 to the
 * page count. A page element is written only when the page has a matching annotation or a stored
 * memo. Annotations get attributes by sketch type, with coordinates from XMLAssistUtil and colors
 * from setDefaultColor. One XmlSerializer is passed through every call, so tags must be opened and
 * closed in strict nesting order.
 */
package jp.ne.talrorel.provider.util;

import android.graphics.Color;
import android.util.Base64;
import android.util.Xml;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * 描画パラメータ設定用
 *
 */
public class XMLUtil {
	
	
	/**
	 * 描画パラメータXML文字列生成
	 * @param systemGlobal SystemGlobal
	 * @param fileNameList ファイル名リスト
	 * @param datumSketchBaseParamList 描画パラメータ
	 * @param selectedDatumFile 選択ファイル
	 */
	public static String getMemoXML(
		SystemGlobal systemGlobal,
		List<String> fileNameList, 
		List<List<SketchBaseParam>> datumSketchBaseParamList,
		DatumFile selectedDatumFile ) {
		
		// Each call gets its own serializer and writer. The indent feature is set outside the try
		// block, so anything it throws is not wrapped in BasicException.
		XmlSerializer xmlSerializer = null;
        StringWriter writer = null;
        xmlSerializer = Xml.newSerializer();
        xmlSerializer.setFeature(
        		"http://xmlpull.org/v1/doc/features.html#indent-output",
        		true);
        writer = new StringWriter();
        
        try {
			xmlSerializer.setOutput(writer);
			// A null standalone value leaves the standalone declaration out of the XML header.
			xmlSerializer.startDocument("utf-8", null);
			xmlSerializer.startTag("", "talroRelView_View");
			
			// XmlSerializer only accepts attributes before the element's first child or text. So
			// the root attributes must be written before setEachPageElement adds any page element.
			setRootAttribute(xmlSerializer, selectedDatumFile);
			setEachPageElement(
					systemGlobal, xmlSerializer, 
					fileNameList, datumSketchBaseParamList, selectedDatumFile);		
			
			xmlSerializer.endTag("", "talroRelView_View");
			xmlSerializer.endDocument();
			// Closing a StringWriter has no effect on its buffer, so toString below still returns
			// the full document.
			writer.close();
        } catch (Exception e) {
        	// Every failure is rethrown as BasicException. That includes a NumberFormatException
        	// from an unparsable page count and an I/O error while reading an attachment file.
        	throw new BasicException(e);
        }
        return writer.toString();
	}


	/**
	 * 
	 * ルート要素の属性に設定
	 * @param xmlSerializer
	 * @param selectedDatumFile DatumFile
	 * @throws Exception
	 */
	private static void setRootAttribute(
			XmlSerializer xmlSerializer, 
			DatumFile selectedDatumFile) throws Exception {
		
		// ファイル名
		String fileName = selectedDatumFile.getFile();
		// A null, empty or whitespace-only value leaves its attribute out instead of writing it
		// empty. The same rule applies to each root attribute below.
		if( StringUtils.isNotBlank( fileName ) ) {
			xmlSerializer.attribute( "", "FileName", fileName );
		}
		
		// コースID
		String courseId = selectedDatumFile.getCourseId();
		if( StringUtils.isNotBlank( courseId ) ) {
			xmlSerializer.attribute( "", "CourseID", courseId );
		}
		// コース履歴ID
		String courseSchid = selectedDatumFile.getCourseSchid();
		if( StringUtils.isNotBlank( courseSchid ) ) {
			xmlSerializer.attribute( "", "CourseSchID", courseSchid );
		}
		
 		// タイトル
		String title = selectedDatumFile.getTitle();
		if( StringUtils.isNotBlank( title ) ) {
			xmlSerializer.attribute( "", "Title", title );
		}
		// 作成者
		String author = selectedDatumFile.getAuthor();
		if( StringUtils.isNotBlank( author ) ) {
			xmlSerializer.attribute( "", "By", author );
		}
		
		// ページ数
		String pageCount = selectedDatumFile.getPageCount();
		if( StringUtils.isNotBlank( pageCount ) ) {
			// PageCount is written exactly as stored. setPageElement later parses the same string
			// as an int, so a non-numeric count fails there.
			xmlSerializer.attribute( "", "PageCount", pageCount );
		}
	}
	
	/**
	 * 
	 * 描画パラメータ設定
	 * @param systemGlobal SystemGlobal
	 * @param xmlSerializer XmlSerializer
	 * @param fileNameList ファイル名リスト
	 * @param datumSketchBaseParamList 描画パラメータ
	 * @param selectedDatumFile 選択アタッチメント
	 * @throws Exception
	 */
	private static void setEachPageElement(
		SystemGlobal systemGlobal, 
		XmlSerializer xmlSerializer, 
		List<String> fileNameList, 
		List<List<SketchBaseParam>> datumSketchBaseParamList, 
		DatumFile selectedDatumFile) throws Exception {
		
		// 選択ファイル
		String currentFileName = selectedDatumFile.getFile();
		// ページ毎の描画パラメータ
		List<SketchBaseParam> sketchBaseParamList = null;
		// If the same file name appears more than once, the last match wins. If nothing matches,
		// the list stays null and setPageElement writes only the pages' notes.
		for( int ii = 0; ii < fileNameList.size(); ii++ ) {
			// fileNameList and datumSketchBaseParamList are read as parallel lists: index ii in
			// one pairs with index ii in the other. The second list must therefore be at least as
			// long as the first. StringUtils.equals is null-safe, so a null selected name matches
			// a null entry.
			String fileName = fileNameList.get( ii );
			if( StringUtils.equals( currentFileName, fileName ) ) {
				sketchBaseParamList = datumSketchBaseParamList.get( ii );
			}
		}
		
		setPageElement( 
				systemGlobal, xmlSerializer, 
				sketchBaseParamList, selectedDatumFile );
	}
	
	/**
	 * 
	 * ページ毎の描画パラメータをXMLに設定
	 * @param systemGlobal Context
	 * @param xmlSerializer XmlSerializer
	 * @param sketchBaseParamList 描画パラメータ
	 * @param selectedDatumFile 選択ファイル
	 * @throws Exception 
	 */
	private static void setPageElement(
			SystemGlobal systemGlobal, 
			XmlSerializer xmlSerializer, 
			List<SketchBaseParam> sketchBaseParamList , 
			DatumFile selectedDatumFile ) throws Exception {
		
		int fileStartPage = 1;

		// A null, blank or non-numeric page count throws here. A count of 0 or less writes no page
		// elements at all. For a count of 3, pages 1, 2 and 3 are checked.
		int pageCount = 
			Integer.parseInt( selectedDatumFile.getPageCount() );
		
		for( int ii = fileStartPage; ii <= pageCount; ii++ ) {
			// ページ内に描画パラメータがあるか判定する。
			//  描画パラメータを持たないページは出力対象外。
			// 対象となる描画パラメータが存在するか判定するフラグ
			boolean find_sw1 = false;
			boolean find_sw2 = false;
			if( sketchBaseParamList != null ) {
				// 対象となる描画パラメータの有無を判定する
				for (SketchBaseParam sketchBaseParam : sketchBaseParamList) {
					String thatPage = sketchBaseParam.getPage();
					// Pages are compared as text. With ii = 3 only the string "3" matches, so a
					// stored "03" would not.
					if( StringUtils.equals( Integer.toString(ii), thatPage) ) {
						// 対象ページ
						// 該当する描画パラメータを発見した。
						find_sw1 = true;
						break;
					}
				}
			}
				
				//メモがあるか？
				String memoKey = StringUtils.join(new String[]{
					SystemGlobal.getInstance().getSelectedDatumFile().getFile(), 
					String.valueOf(ii)});
				// The memo key is the file name of the selected file in the SystemGlobal instance,
				// joined to the page number with no separator. For example, "a.pdf" and page 12
				// give "a.pdf12". setMemoElement builds the same key.
				String comment = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(), "memo", memoKey);
				if(!StringUtils.isBlank(comment)){
					// This only checks that something is stored. setMemoElement may still write
					// nothing when the memo body is empty or "null", and then the page element
					// holds just its page attribute.
					find_sw2 = true;
				}
				
				// A page with neither annotations nor a memo gets no element at all.
				if( find_sw1 || find_sw2 ) {
					// 描画パラメータが存在する場合のみ文書に設定する
					xmlSerializer.startTag( "", "talroRelView_Page" );
					// ページ
					xmlSerializer.attribute( 
							"", "page", String.valueOf(ii) );	
					
					// find_sw1 proves only that some parameter names this page. If that parameter
					// is a BRUSH, it is skipped later and the Annotations element comes out empty.
					if(find_sw1){
					// 注釈情報の「ページ」設定値が一致する要素を設定する
						setAnnotationElement(
								systemGlobal, xmlSerializer, String.valueOf(ii), 
								sketchBaseParamList );
					}
					if(find_sw2){
						//メモ
						setMemoElement(systemGlobal, xmlSerializer, String.valueOf(ii));
					}
					xmlSerializer.endTag( "", "talroRelView_Page" );
				}
		}
	}
	
	/**
	 * 
	 * ページ毎の描画パラメータをXMLに設定
	 * @param systemGlobal Context
	 * @param xmlSerializer XmlSerializer
	 * @param page ページ
	 * @param sketchBaseParamList 描画パラメータ
	 * @throws Exception 
	 */
	private static void setAnnotationElement(
			SystemGlobal systemGlobal,
			XmlSerializer xmlSerializer, 
			String page, 
			List<SketchBaseParam> sketchBaseParamList ) throws Exception {
		
		// パラメータがない場合は出力しない
		if( ObjectUtil.isEmpty( sketchBaseParamList ) ||  
				sketchBaseParamList.size() == 0 ) return;
		
		
		// One Annotations wrapper is written per page. The loop below scans the whole list again
		// and keeps only the entries for this page.
		xmlSerializer.startTag( "", "talroRelView_Annotations" );
		
		for (SketchBaseParam sketchBaseParam : sketchBaseParamList) {
			SketchType sketchType = sketchBaseParam.getSketchType();
			// フリーラインは出力しない。
			if( sketchType == SketchType.BRUSH )continue;

			// BRUSH entries are skipped before the page test, so they never produce an element.
			String thatPage = sketchBaseParam.getPage();
			if( StringUtils.equals( page, thatPage) ) {
				xmlSerializer.startTag( "", "talroRelView_Annotation" );

				// 注釈種別
				String type = ObjectTypeUtil.getSketchType(sketchType);
				// The Type string comes from ObjectTypeUtil. A blank result leaves the attribute
				// out.
				if( StringUtils.isNotBlank(type) ) {
					xmlSerializer.attribute( "", "Type", type );
				}
				// 作成者
				String author = sketchBaseParam.getAuthor();
				if(StringUtils.isNotBlank(author)){
					xmlSerializer.attribute(
							"", "Author", author);
				}
				// 作成日
				String creationDate = sketchBaseParam.getCreationDate();
				if(StringUtils.isNotBlank(creationDate)){
					xmlSerializer.attribute(
							"", "CreationDate", creationDate);
				}
				// フラグ
				String flags = sketchBaseParam.getFlags();
				if(StringUtils.isNotBlank(flags)){
					xmlSerializer.attribute(
							"", "Flags", flags);
				}else{
					// When no flags are stored, the literal "4" is written, so Flags is always
					// present.
					xmlSerializer.attribute(
							"", "Flags", "4");
				}
				// 更新日
				String modifiedDate = sketchBaseParam.getModifiedDate();
				if(StringUtils.isNotBlank(modifiedDate)){
					xmlSerializer.attribute(
							"", "ModifiedDate", modifiedDate);
				}
				// 透過指定
				xmlSerializer.attribute(
						"", "Opacity", String.valueOf(sketchBaseParam.getAlpha()));
				// 回転角度
				xmlSerializer.attribute(
						"", "Rotation", String.valueOf(sketchBaseParam.getRotation()));
				// サブジェクト
				String subject = sketchBaseParam.getSubject();
				if(StringUtils.isNotBlank(subject)){
					xmlSerializer.attribute(
							"", "Subject", subject);
				}
				// 枠線太さ
				int border = sketchBaseParam.getStrokeWidth();
				
				// Every branch of this switch writes only attributes, because the text content and
				// child tags come after it. Opacity and Rotation above are always written; most
				// other attributes are written only when non-blank.
				switch( sketchType ) {
				// LINE, INK and the default branch always write Border, even when it is 0.
				// FREETEXT writes Border only when the width is positive.
				case LINE:
					// 点座標設定
					XMLAssistUtil.setLineCoordinates(sketchBaseParam, xmlSerializer);
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// 線形状
					xmlSerializer.attribute(
							"", "BeginLineStyle", 
							String.valueOf(sketchBaseParam.getBeginLineStyle()));
					xmlSerializer.attribute(
							"", "EndLineStyle", 
							String.valueOf(sketchBaseParam.getEndLineStyle()));
					// 枠線太さ
					xmlSerializer.attribute(
							"", "Border", String.valueOf(border));
					break;
				case INK:
					// 枠色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					// 点座標設定
					if(ObjectUtil.isNotEmpty(sketchBaseParam.getCoordinateList())){
						// Point coordinates are written only when the coordinate list has entries.
						// The rectangle from setDefaultCoordinates is always written.
						XMLAssistUtil.setCoordinates(sketchBaseParam, xmlSerializer);
					}
					// 枠線太さ
					xmlSerializer.attribute(
							"", "Border", String.valueOf(border));
					break;
				case HIGHLIGHT:
					// マークアップ種別
					String markupType = sketchBaseParam.getMarkupType();
					if(StringUtils.isNotBlank(markupType)){
						xmlSerializer.attribute(
								"", "MarkupType", markupType );
					}
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// 点座標設定
					XMLAssistUtil.setHighlightCoordinates(sketchBaseParam, xmlSerializer);
					// 内部色
					String interiorColor = sketchBaseParam.getInteriorColor();
					if( StringUtils.isNotBlank(interiorColor) ) {
					}
					break;
					
				// STAMP calls no color setter, so its element never carries a Color attribute.
				case STAMP:
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					if(StringUtils.isNotBlank(sketchBaseParam.getIcon())){
						xmlSerializer.attribute(
								"", "Icon", sketchBaseParam.getIcon());
					}
					if(StringUtils.isNotBlank(sketchBaseParam.getIconName())){
						xmlSerializer.attribute(
								"", "IconName", sketchBaseParam.getIconName());
					}
					break;
				case TEXT:
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					// アイコン
					if(StringUtils.isNotBlank(sketchBaseParam.getIcon())){
						xmlSerializer.attribute(
								"", "Icon", sketchBaseParam.getIcon());
					}
					// アイコン名
					if(StringUtils.isNotBlank(sketchBaseParam.getIconName())){
						xmlSerializer.attribute(
								"", "IconName", sketchBaseParam.getIconName());
					}
					// 状態
					if(StringUtils.isNotBlank(sketchBaseParam.getState())){
						xmlSerializer.attribute(
								"", "State", sketchBaseParam.getState());
					}
					break;
				case PICTURE:
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// アイコン
					if(StringUtils.isNotBlank(sketchBaseParam.getIcon())){
						xmlSerializer.attribute(
								"", "Icon", sketchBaseParam.getIcon());
					}
					// アイコン名
					if(StringUtils.isNotBlank(sketchBaseParam.getIconName())){
						xmlSerializer.attribute(
								"", "IconName", sketchBaseParam.getIconName());
					}
					break;
				case FILE_ATTACHMENT:
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// アイコン
					if(StringUtils.isNotBlank(sketchBaseParam.getIcon())){
						xmlSerializer.attribute(
								"", "Icon", sketchBaseParam.getIcon());
					}
					// 添付ファイル名
					if(StringUtils.isNotBlank(sketchBaseParam.getPicName())){
						xmlSerializer.attribute(
								"", "FileName", sketchBaseParam.getPicName());
					}
					break;
				case FREETEXT:
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// 文字色
					if(StringUtils.isNotBlank(sketchBaseParam.getTextColor())){
						xmlSerializer.attribute(
								"", "TextColor", sketchBaseParam.getTextColor());
					}
					// 境界線幅
					if(sketchBaseParam.getStrokeWidth() > 0){
						xmlSerializer.attribute(
								"", "Border", Integer.toString(sketchBaseParam.getStrokeWidth()));
					}
					// 境界線スタイル
					if(StringUtils.isNotBlank(sketchBaseParam.getBorderStyle())){
						xmlSerializer.attribute(
								"", "BorderStyle", sketchBaseParam.getBorderStyle());
					}
					// 境界線色
					if(StringUtils.isNotBlank(sketchBaseParam.getBorderColor())){
						xmlSerializer.attribute(
								"", "BorderColor", sketchBaseParam.getBorderColor());
					}
					// フォント名
					if(StringUtils.isNotBlank(sketchBaseParam.getFontName())){
						xmlSerializer.attribute(
								"", "FontName", sketchBaseParam.getFontName());
					}
					// フォントサイズ
					if(sketchBaseParam.getFontSize() > 0){
						xmlSerializer.attribute(
								"", "FontSize", Integer.toString(sketchBaseParam.getFontSize()));
					}
					break;
				default:
					// 矩形設定
					XMLAssistUtil.setDefaultCoordinates(sketchBaseParam, xmlSerializer);
					// 色設定
					setDefaultColor(sketchBaseParam, xmlSerializer);
					// 枠線太さ
					xmlSerializer.attribute(
							"", "Border", String.valueOf(border));
					break;
				}

				// 注釈コンテンツ
				if(StringUtils.isNotBlank(sketchBaseParam.getContent())){
					// The content becomes the element's text after all of its attributes. The
					// serializer escapes markup characters such as '<' and '&'.
					xmlSerializer.text(sketchBaseParam.getContent());
				}
				
				
				
				
				// 添付しなければならないタグ
				switch( sketchType ) {
				case FILE_ATTACHMENT:
					// ユーザID / ファイル名_添付ファイル名 という
					// ファイル名を作る
					String out_filename = 
						systemGlobal.getUser().getUserId() + 
						File.separator + 
						sketchBaseParam.getFileName() + "_" + 
						sketchBaseParam.getPicName();
					File file = new File( systemGlobal.getContext().getFilesDir(), out_filename );
					
					// If the file is missing, the annotation is still written, just without the
					// AttachmentPage child.
					if( file.exists() ) {
						// ファイルサイズ分のバッファを作る
						byte[] fileData = new byte[(int)file.length()];
						
						// ファイルバッファに読み込む
						DataInputStream dis=new DataInputStream(new FileInputStream(file));
						// readFully fills the buffer exactly, which is sized from the file length
						// cast to int. Base64.DEFAULT breaks the encoded output into lines.
						dis.readFully(fileData);
						dis.close();
						
						// ファイルバッファをbase64文字列に変換
						String base64 = Base64.encodeToString(fileData, Base64.DEFAULT);
						
						// The attachment child follows the content text inside the same Annotation
						// element.
						xmlSerializer.startTag( "", "talroRelView_AttachmentPage" );
						xmlSerializer.text( base64 );
						xmlSerializer.endTag( "", "talroRelView_AttachmentPage" );
					}
					break;
				case PICTURE:
					// The stamp bitmap string is written unchanged as the text of its own child
					// element.
					if(StringUtils.isNotBlank(sketchBaseParam.getStampBitmap())){
						xmlSerializer.startTag( "", "talroRelView_StampImage" );
						xmlSerializer.text( sketchBaseParam.getStampBitmap() );
						xmlSerializer.endTag( "", "talroRelView_StampImage" );
					}
					break;
				default:
					break;
				}
				
				xmlSerializer.endTag( "", "talroRelView_Annotation" );
			}
		}

		xmlSerializer.endTag( "", "talroRelView_Annotations" );
	}
	
	/**
	 * 
	 * 背景色設定
	 * @param sketchBaseParam 描画パラメータ
	 * @param xmlSerializer XmlSerializer
	 * @throws Exception
	 */
	private static void setHighlightColor(
			SketchBaseParam sketchBaseParam, XmlSerializer xmlSerializer) throws Exception {
		
		String color = sketchBaseParam.getInteriorColor();
		if(StringUtils.isBlank(color)){
			color = String.valueOf(SharedPreferencesUtil.loadIntegerParam(
					SystemGlobal.getInstance().getContext(),
					Constants.InitSketchParam.class.getSimpleName(), 
					"fill_color"));
		}
		
		int interiorColorRGB;
		try{
			interiorColorRGB = Integer.parseInt(color);
		}catch(Exception e){
			interiorColorRGB = Color.parseColor(color);
		}
		
		String interiorColor = String.format(Locale.US, "%06X", interiorColorRGB & 0xFFFFFF);
		if( StringUtils.isNotBlank(interiorColor) ) {
			xmlSerializer.attribute(
					"", "Color", 
					StringUtils.join(new String[]{"#", interiorColor}));
		}
	}
	
	/**
	 * 
	 * 枠線色設定
	 * @param sketchBaseParam 描画パラメータ
	 * @param xmlSerializer XmlSerializer
	 * @throws Exception
	 */
	private static void setDefaultColor(
			SketchBaseParam sketchBaseParam, XmlSerializer xmlSerializer) throws Exception {
		// A color of 0 writes no Color attribute at all. The value is ARGB, and its alpha byte is
		// dropped. For example, 0xFFFF0000 gives "FF0000", then "#FF0000".
		if( sketchBaseParam.getColor() != 0 ) {
 			// 線色
			String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
			// String.format with "%06X" always yields six hex digits after masking, for example
			// 0x0000FF becomes "0000FF".
			if( StringUtils.isNotBlank(color) ) {
				xmlSerializer.attribute(
						"", "Color", 
						StringUtils.join(new String[]{"#", color}));
			}
		}
	}
	
	private static void setMemoElement(SystemGlobal systemGlobal, XmlSerializer xmlSerializer, String page) throws Exception{
		String memoKey = StringUtils.join(new String[]{
				SystemGlobal.getInstance().getSelectedDatumFile().getFile(), page});
		// The memo is read from shared preferences a second time, using the same "memo" group and
		// the same key as setPageElement.
		String comment = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(), "memo", memoKey);
		// メモ本文;作成日;更新日 の形式
		String[] commentData;
		if(StringUtils.isBlank(comment)){
			return;
		}else{
			// The stored memo has the form "body;creation;modified;flag;". The other fields are
			// read from the end, so a ';' inside the body stays in the body. A body of "" or the
			// literal string "null" counts as no memo.
			String[] fields = StringUtils.splitByWholeSeparatorPreserveAllTokens(comment, ";");
			int count = fields.length;
			// For example, "hi;c;m;1;" splits into ["hi","c","m","1",""] with a count of 5, giving
			// body "hi", creation "c" and modified "m". For "x;y;c;m;1;" the count is 6 and the
			// body is "x;y". The flag field and the trailing empty field are never written.
			commentData = new String[]{StringUtils.join(fields, ";", 0, count - 4), fields[count - 4], fields[count - 3]};
			if(commentData[0].equals("") || commentData[0].equals("null")){
				return;
			}
		}
		
		//ノート
		xmlSerializer.startTag("", "talroRelView_Notes");
		// This needs the four ';'-separated fields that the memo dialog and the restore store.
		String creationDate = commentData[1];
		// Both date attributes are written before the memo text, because the serializer rejects
		// attributes after content.
		xmlSerializer.attribute("" , "CreationDate", creationDate);
		String modifiedDate = commentData[2];
		xmlSerializer.attribute("" , "ModifiedDate", modifiedDate);
		String memo = commentData[0];
		xmlSerializer.text( memo );
		xmlSerializer.endTag("", "talroRelView_Notes");
		
		return;
	}
	
}
