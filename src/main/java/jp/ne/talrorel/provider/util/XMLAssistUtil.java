/*
 * Writes a sketch shape's geometry, taken from a SketchBaseParam, as attributes on the element
 * that the XmlSerializer currently has open. Because XmlSerializer.attribute is only valid after
 * startTag and before any content, callers must open the element first. The public setters share
 * setXmlSerializer, which writes LLX, LLY, URX, URY and the absolute Width and Height. Lines add
 * start point, end point and direction after those; highlights write QuadPoints before them.
 * setCoordinates flattens a point list into one comma-separated Points attribute. Attributes
 * appear in the order of the calls.
 */
package jp.ne.talrorel.provider.util;

import java.util.List;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.sketch.param.SketchAngle;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

import org.xmlpull.v1.XmlSerializer;

public class XMLAssistUtil {

	
	public static void setDefaultCoordinates(SketchBaseParam param, XmlSerializer xmlSerializer) throws Exception {

		SystemGlobal global = SystemGlobal.getInstance();
		float bitmapHeight = global.getSketchParam().getSketchBitmap().getHeight();
		
		// Corners are written as stored, with their sign kept. Only width and height are made
		// absolute, so a width of -40 is written as "40.0".
		float llX =  param.getLLX();
		float llY =  param.getLLY();
		float urX =  param.getURX();
		float urY =  param.getURY();
		float abWidth = Math.abs(param.getWidth());
		float abHeight = Math.abs(param.getHeight());
		SketchAngle angle = param.getSketchAngle();
		
		if(ObjectUtil.isEmpty(angle)) { 
			angle = SketchAngle.LEFT_TOP; 
		}
		
		setXmlSerializer(llX, llY, urX, urY, (float)abWidth, (float)abHeight, xmlSerializer);
	}
	
	public static void setLineCoordinates(SketchBaseParam param, XmlSerializer xmlSerializer) throws Exception {

		SystemGlobal global = SystemGlobal.getInstance();
		float bitmapHeight = global.getSketchParam().getSketchBitmap().getHeight();
		
		// Unlike the default case, all four corners are made absolute here too; for example, an
		// LLX of -12.5 is written as "12.5".
		float llX = Math.abs(param.getLLX());
		float llY = Math.abs(param.getLLY());
		float urX = Math.abs(param.getURX());
		float urY = Math.abs(param.getURY());
		float abWidth = Math.abs(param.getWidth());
		float abHeight = Math.abs(param.getHeight());
		SketchAngle angle = param.getSketchAngle();
		
		if(ObjectUtil.isEmpty(angle)) { 
			angle = SketchAngle.LEFT_TOP; 
		}
		
		// The shared box attributes come first, and the line-only attributes follow on the same
		// element.
		setXmlSerializer(llX, llY, urX, urY, (float)abWidth, (float)abHeight, xmlSerializer);
		
		/** LINE独自の要素 */
		// 始点座標X
		xmlSerializer.attribute("", "StartPointX", String.valueOf(param.getStartPointX()));
		// 始点座標Y
		xmlSerializer.attribute("", "StartPointY", String.valueOf(param.getStartPointY()));
		// 終点座標X
		xmlSerializer.attribute("", "EndPointX", String.valueOf(param.getEndPointX()));
		// 終点座標Y
		xmlSerializer.attribute("", "EndPointY", String.valueOf(param.getEndPointY()));
		// 方向
		xmlSerializer.attribute("", "LineDirection", String.valueOf(param.getLineDirection()));
	}
	
	
	/**
	 * Only the first two entries of each array are used, giving "x1,y1,x2,y2,…". For example,
	 * [(1,2),(3,4)] gives "1.0,2.0,3.0,4.0". An empty list gives an empty Points value, and a null
	 * Float prints as "null".
	 */
	public static void setCoordinates(SketchBaseParam param, XmlSerializer xmlSerializer) throws Exception {
		
		List<Float[]> coordinateList =  param.getCoordinateList();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < coordinateList.size(); i++) {
			if(i > 0) {sb.append(",");};
			Float[] xy = (Float[])coordinateList.get(i);
			sb.append(xy[0]+","+xy[1]);
		}

		// 座標リストを要素に設定
		xmlSerializer.attribute("", "Points",  sb.toString());
	}
	
	/**
	 * Appends each pair as x,y with commas between values and none after the last. For example,
	 * [(1,2),(3,4)] gives "1.0,2.0,3.0,4.0". Unboxing a null Float throws NullPointerException.
	 */
	private static void setOtherPoints(StringBuilder sb, List<Float[]> coordinateList) {
		SystemGlobal global = SystemGlobal.getInstance();
		float bitmapHeight = global.getSketchParam().getSketchBitmap().getHeight();
		
		for(int i = 0; i < coordinateList.size(); i++) {
			if(i < coordinateList.size() - 1) {//最後以外の座標
				//左下座標のX 
				float lxCoordinate = (float) coordinateList.get(i)[0];
				sb.append(lxCoordinate).append(","); 
				//左下座標のY
				float lyCoordinate = (float) coordinateList.get(i)[1];
				sb.append(lyCoordinate).append(",");
			} else {//最後 
				//左下座標のX
				float lxCoordinate = (float) coordinateList.get(i)[0];
				sb.append(lxCoordinate).append(","); 
				//左下座標のY
				float lyCoordinate = (float) coordinateList.get(i)[1];
				sb.append(lyCoordinate);
			}
		}
	}
	
	/**
	 * Only the first point's Y is flipped against the bitmap height. Middle points write four
	 * values and the last point writes two. A single-element list ends with a trailing comma,
	 * because only the case 0 branch runs.
	 */
	private static void setAndroidPoints(StringBuilder sb, List<Float[]> coordinateList) {
		SystemGlobal global = SystemGlobal.getInstance();
		float bitmapHeight = global.getSketchParam().getSketchBitmap().getHeight();
		
		for(int i = 0; i < coordinateList.size(); i++) {
			switch(i) {
				case 0 : //先頭
					//左下座標のX 
					float lxCoordinate = (float) coordinateList.get(i)[0];
					sb.append(lxCoordinate).append(","); 
					//左下座標のY（ビットマップの高さから反転）
					float lyCoordinate = bitmapHeight - (float) coordinateList.get(i)[1];
					sb.append(lyCoordinate).append(",");
					break;
				default : // それ以外
					if(i < coordinateList.size() - 1) {//先頭と最後以外の座標
						//左下座標のX 
						lxCoordinate = (float) coordinateList.get(i)[0];
						sb.append(lxCoordinate).append(","); 
						//左下座標のY
						lyCoordinate = (float) coordinateList.get(i)[1];
						sb.append(lyCoordinate).append(",");
						
						//右下座標のX
						float rxCoordinate = (float) coordinateList.get(i)[2];
						sb.append(rxCoordinate).append(","); 
						//右下座標のY
						float ryCoordiante = (float) coordinateList.get(i)[3];
						sb.append(ryCoordiante).append(",");
						
					} else {//最後 
						//左下座標のX
						float llX = (float) coordinateList.get(i)[0];
						sb.append(llX); 
						//左下座標のY
						float llY = (float) coordinateList.get(i)[1];
						sb.append(",").append(llY);
					}
					break;
			}
		}
	}
	
	public static void setHighlightCoordinates(SketchBaseParam param, XmlSerializer xmlSerializer) throws Exception {

		SystemGlobal global = SystemGlobal.getInstance();
		float bitmapHeight = global.getSketchParam().getSketchBitmap().getHeight();
		
		float llX =  param.getLLX();
		float llY =  param.getLLY();
		float urX =  param.getURX();
		float urY =  param.getURY();
		float abWidth = Math.abs(param.getWidth());
		float abHeight = Math.abs(param.getHeight());
		SketchAngle angle = param.getSketchAngle();
		
		if(ObjectUtil.isEmpty(angle)) { 
			angle = SketchAngle.LEFT_TOP; 
		}
		
		// QuadPoints is written before the box attributes, so it comes first on the element.
		setQuadPoints(llX, llY, urX, urY, (float)abWidth, (float)abHeight, xmlSerializer); 
		setXmlSerializer(llX, llY, urX, urY, (float)abWidth, (float)abHeight, xmlSerializer);
	}

	/**
	 * QuadPointsを作成
	 * @param llX
	 * @param llY
	 * @param urX
	 * @param urY
	 * @param width
	 * @param height
	 * @param xmlSerializer
	 * @throws Exception
	 */
	private static void setQuadPoints(float llX, float llY, 
			  						 float urX, float urY, 
			  						 float width, float height, 
			  						 XmlSerializer xmlSerializer) throws Exception {

		// Writes the rectangle's corners counterclockwise from the lower left: (llX,llY),
		// (urX,llY), (urX,urY), (llX,urY). For example, ll(0,0) and ur(10,5) give
		// "0.0,0.0,10.0,0.0,10.0,5.0,0.0,5.0".
		StringBuilder sb = new StringBuilder();
		
		sb.append(llX).append(",");
		sb.append(llY).append(",");
		sb.append(urX).append(",");
		sb.append(llY).append(",");
		
		sb.append(urX).append(",");
		sb.append(urY).append(",");
		sb.append(llX).append(",");
		sb.append(urY);
		
		// QuadPointsをXMLに書き込む
		xmlSerializer.attribute("", "QuadPoints", sb.toString());
		
	}
	
	/**
	 * XMLSerializerを作成
	 * @param llX　左下座標X
	 * @param llY　左下座標Y
	 * @param urX 右上座標X
	 * @param urY　右上座標Y
	 * @param abWidth　幅　
	 * @param abHeight　高さ
	 * @param xmlSerializer XMLSerializer
	 * @throws Exception　例外
	 */
	private static void setXmlSerializer(float llX, float llY, 
										 float urX, float urY, 
										 float abWidth, float abHeight, 
										 XmlSerializer xmlSerializer) throws Exception {
		
		// String.valueOf(float) always writes a decimal point, so 3f becomes "3.0". Very large or
		// very small values use E notation.
		xmlSerializer.attribute("", "LLX", String.valueOf(llX));
		xmlSerializer.attribute("", "LLY", String.valueOf(llY));
		xmlSerializer.attribute("", "URX", String.valueOf(urX));
		xmlSerializer.attribute("", "URY", String.valueOf(urY));
		xmlSerializer.attribute("", "Width", String.valueOf(abWidth));
		xmlSerializer.attribute("", "Height", String.valueOf(abHeight));
	}
}
