package jp.ne.talrorel.sketch.param;

import java.io.Serializable;
import java.util.List;

/**
 * スケッチの共通項目です。
 */
public class SketchBaseParam implements Serializable {

    /**
     * The version id is fixed. Changing it makes previously serialized instances fail to load, and
     * every field here is serialized by default, so changes to field types matter too.
     */
    private static final long serialVersionUID = 1L;
    /**
     * スケッチ共通項目で必要になるスケッチの種類
     */
    private SketchType sketchType;
    /**
     * 左下Ｘ座標
     */
    private float llx;
    /**
     * 左下Ｙ座標
     */
    private float lly;
    /**
     * 右上Ｘ座標
     */
    private float urx;
    /**
     * 右上Ｙ座標
     */
    private float ury;
    /**
     * アルファ値
     */
    private int alpha;
    /**
     * アンチエイリアス
     */
    private boolean antialias;
    /**
     * ディザー
     */
    private boolean dither;
    /**
     * 色
     */
    private int color;
    /**
     * ストローク幅
     */
    private int strokeWidth;
    /**
     * 高さ
     */
    private float height;
    /**
     * 幅
     */
    private float width;
    /**
     * 画像の表示方向を判定するための左上、左下、 右上、右下の列挙型
     */
    private SketchAngle sketchAngle;
    /**
     * ページ番号
     */
    private String page;
    /**
     * 座標情報を保持するリスト
     */
    private List<Float[]> coordinateList;
    /**
     * ファイル名
     */
    private String fileName;
    /**
     * 線の方向
     */
    private int lineDirection;
    /**
     * 作成者
     */
    private String author;
    /**
     * 件名
     */
    private String subject;
    /**
     * 状態
     */
    private String state;
    /**
     * 作成日時
     */
    private String creationDate;
    /**
     * 色(#FFFFFF)
     */
    private String interiorColor;
    /**
     * 更新日時
     */
    private String modifiedDate;
    /**
     * フラグ
     */
    private String flags;
    /**
     * マークアップ種別
     */
    private String markupType;
    /**
     * 回転角度
     */
    private int rotation;
    /**
     * 始点のスタイル
     */
    private int beginLineStyle;
    /**
     * 終点のスタイル
     */
    private int endLineStyle;
    /**
     * オブジェクト固有ID
     */
    private String objectIdentify;
    /**
     * 同期管理
     */
    private boolean isSync;
    /**
     * 表示内容(書き込み文字列）
     */
    private String content;
    /**
     * 説明(注意書き）
     */
    private String description;
    /**
     * 画像本体のBitmapをBase64でエンコードした文字列。
     */
    private String stampBitmap;
    /**
     * スタンプ名
     */
    private String picName;
    /** 始点x */
    private float startPointX;
    /** 始点y */
    private float startPointY;
    /** 終点x */
    private float endPointX;
    /** 終点y */
    private float endPointY;
    /**
     * 選択テキストのDrawable ID（スタンプ名）
     */
    private String icon;
    /**
     * 選択テキスト（スタンプ名）（多言語対応）
     */
    private String iconName;
    /**
     * テキストカラー(色(#FFFFFF))
     */
    private String textColor;
    /**
     * 枠のスタイル
     */
    private String borderStyle;
    /**
     * 枠線カラー(色(#FFFFFF))
     */
    private String borderColor;
    /**
     * フォントサイズ
     */
    private int fontSize;
    /**
     * フォント
     */
    private String fontName;
    /**
     * オブジェクト固有ID
     */
    private String uniqueObjectId;
    /**
     * 横長写真を判断するためのフラグ
     */
    private int sketchOrientation;
    /**
     * ポートレート判定
     */
    private boolean isPortrait;
    /**
     * ランドスケープ判定
     */
    private boolean isLandscape;
    /**
     * 平文を暗号化したデータ
     */
    private String data;
    /**
     * ドキュメントをリモートで編集中かどうか。
     */
    private boolean isRemote;

    /**
     * スケッチ共通項目で必要になるスケッチの種類のgetterです。
     * 
     * @return スケッチ共通項目で必要になるスケッチの種類
     */
    public SketchType getSketchType() {
        // All fields keep Java defaults until set: null for references, 0 for numbers and false
        // for flags.
        return sketchType;
    }

    /**
     * スケッチ共通項目で必要になるスケッチの種類のsetterです。
     * 
     * @param sketchType
     *            スケッチ共通項目で必要になるスケッチの種類
     */
    public void setSketchType(SketchType sketchType) {
        this.sketchType = sketchType;
    }

    /**
     * 左下Ｘ座標のgetterです。
     * 
     * @return 左下Ｘ座標
     */
    public float getLLX() {
        // Corners are stored as given. Nothing checks that llx stays below urx or that lly stays
        // below ury.
        return llx;
    }

    /**
     * 左下Ｘ座標のsetterです。
     * 
     * @param llx
     *            左下Ｘ座標
     */
    public void setLLX(float llx) {
        this.llx = llx;
    }

    /**
     * 左下Ｙ座標のgetterです。
     * 
     * @return 左下Ｙ座標
     */
    public float getLLY() {
        return lly;
    }

    /**
     * 左下Ｙ座標のsetterです。
     * 
     * @param lly
     *            左下Ｙ座標
     */
    public void setLLY(float lly) {
        this.lly = lly;
    }

    /**
     * 右上Ｘ座標のgetterです。
     * 
     * @return 右上Ｘ座標
     */
    public float getURX() {
        return urx;
    }

    /**
     * 右上Ｘ座標のsetterです。
     * 
     * @param urx
     *            右上Ｘ座標
     */
    public void setURX(float urx) {
        this.urx = urx;
    }

    /**
     * 右上Ｙ座標のgetterです。
     * 
     * @return 右上Ｙ座標
     */
    public float getURY() {
        return ury;
    }

    /**
     * 右上Ｙ座標のsetterです。
     * 
     * @param ury
     *            右上Ｙ座標
     */
    public void setURY(float ury) {
        this.ury = ury;
    }

    /**
     * アルファ値のgetterです。
     * 
     * @return アルファ値
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * アルファ値のsetterです。
     * 
     * @param alpha
     *            アルファ値
     */
    public void setAlpha(int alpha) {
        // Stored as given. No clamping to the 0 to 255 range that Paint uses happens here.
        this.alpha = alpha;
    }

    /**
     * アンチエイリアスのgetterです。
     * 
     * @return アンチエイリアス
     */
    public boolean getAntialias() {
        return antialias;
    }

    /**
     * アンチエイリアスのsetterです。
     * 
     * @param antialias
     *            アンチエイリアス
     */
    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    /**
     * ディザーのgetterです。
     * 
     * @return ディザー
     */
    public boolean getDither() {
        return dither;
    }

    /**
     * ディザーのsetterです。
     * 
     * @param dither
     *            ディザー
     */
    public void setDither(boolean dither) {
        this.dither = dither;
    }

    /**
     * 色のgetterです。
     * 
     * @return 色
     */
    public int getColor() {
        return color;
    }

    /**
     * 色のsetterです。
     * 
     * @param color
     *            色
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * ストローク幅のgetterです。
     * 
     * @return ストローク幅
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * ストローク幅のsetterです。
     * 
     * @param strokeWidth
     *            ストローク幅
     */
    public void setStrokeWidth(int strokeWidth) {
        // Kept as an int even though Paint takes a float width, so callers must round fractional
        // widths before storing.
        this.strokeWidth = strokeWidth;
    }

    /**
     * ページ番号のgetterです。
     * 
     * @return ページ番号
     */
    public String getPage() {
        // The page is text, so comparisons are by character: "10" sorts before "2".
        return page;
    }

    /**
     * ページ番号のsetterです。
     * 
     * @param page
     *            ページ番号
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * 座標情報を保持するリストのgetterです。
     * 
     * @return 座標情報を保持するリスト
     */
    public List<Float[]> getCoordinateList() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return coordinateList;
    }

    /**
     * 座標情報を保持するリストのsetterです。
     * 
     * @param coordinateList
     *            座標情報を保持するリスト
     */
    public void setCoordinateList(List<Float[]> coordinateList) {
        // Keeps the caller's list reference, not a copy, and null is accepted. Serializing this
        // object needs the list implementation to be Serializable.
        this.coordinateList = coordinateList;
    }

    /**
     * ファイル名のgetterです。
     * 
     * @return ファイル名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * ファイル名のsettterです。
     * 
     * @param fileName
     *            ファイル名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 線の方向のgetterです。
     * 
     * @return 線の方向
     */
    public int getLineDirection() {
        return lineDirection;
    }

    /**
     * 線の方向のsetterです。
     * 
     * @param lineDirection
     *            線の方向
     */
    public void setLineDirection(int lineDirection) {
        this.lineDirection = lineDirection;
    }

    /**
     * 作成者のgetterです。
     * 
     * @return 作成者
     */
    public String getAuthor() {
        return author;
    }

    /**
     * 作成者のsetterです。
     * 
     * @param author
     *            作成者
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * 件名のgetterです。
     * 
     * @return 件名
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 件名のsetterです。
     * 
     * @param subject
     *            件名
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 状態のgetterです。
     * 
     * @return 状態
     */
    public String getState() {
        return state;
    }

    /**
     * 状態のsetterです。
     * 
     * @param state
     *            状態
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * 高さのgetterです。
     * 
     * @return 高さ
     */
    public float getHeight() {
        return height;
    }

    /**
     * 高さのsetterです。
     * 
     * @param height
     *            高さ
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 幅のgetterです。
     * 
     * @return 幅
     */
    public float getWidth() {
        return width;
    }

    /**
     * 幅のsetterです。
     * 
     * @param width
     *            幅
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 作成日時のgetterです。
     * 
     * @return 作成日時
     */
    public String getCreationDate() {
        // Dates are plain strings. No format is checked or parsed here.
        return creationDate;
    }

    /**
     * 作成日時のsetterです。
     * 
     * @param creationDate
     *            作成日時
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * 色のgetterです。
     * 
     * @return 色
     */
    public String getInteriorColor() {
        return interiorColor;
    }

    /**
     * 色のsetterです。
     * 
     * @param interiorColor
     *            色
     */
    public void setInteriorColor(String interiorColor) {
        // Separate from the int color field. Setting one never updates the other.
        this.interiorColor = interiorColor;
    }

    /**
     * 更新日時のgetterです。
     * 
     * @return 更新日時
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * 更新日時のsetterです。
     * 
     * @param modifiedDate
     *            更新日時
     */
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * フラグのgetterです。
     * 
     * @return フラグ
     */
    public String getFlags() {
        return flags;
    }

    /**
     * フラグのsetterです。
     * 
     * @param flags
     *            フラグ
     */
    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getMarkupType() {
        // Free text, with no check against a fixed set of markup kinds.
        return markupType;
    }

    public void setMarkupType(String markupType) {
        this.markupType = markupType;
    }

    /**
     * スケッチ共通項目で必要になる回転角度のgetterです。
     * 
     * @return スケッチ共通項目で必要になる回転角度
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * スケッチ共通項目で必要になる回転角度のsetterです。
     * 
     * @param rotation
     *            スケッチ共通項目で必要になる回転角度
     */
    public void setRotation(int rotation) {
        // Any int is kept as is. For example, 450 is not normalized to 90.
        this.rotation = rotation;
    }

    public int getBeginLineStyle() {
        // Line style codes are stored as given, without range checks.
        return beginLineStyle;
    }

    public void setBeginLineStyle(int beginLineStyle) {
        this.beginLineStyle = beginLineStyle;
    }

    public int getEndLineStyle() {
        return endLineStyle;
    }

    public void setEndLineStyle(int endLineStyle) {
        this.endLineStyle = endLineStyle;
    }

    /**
     * オブジェクト固有IDのgetterです。
     * 
     * @return オブジェクト固有ID
     */
    public String getObjectIdentify() {
        // Distinct from uniqueObjectId. The two are never kept in step here.
        return objectIdentify;
    }

    /**
     * オブジェクト固有IDのsetterです。
     * 
     * @param objectIdentify
     *            オブジェクト固有ID
     */
    public void setObjectIdentify(String objectIdentify) {
        this.objectIdentify = objectIdentify;
    }

    /**
     * 同期状態のgetterです。
     * 
     * @return 同期状態
     */
    public boolean isSync() {
        return isSync;
    }

    /**
     * 同期状態のsetterです。
     * 
     * @param isSync
     *            同期状態
     */
    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    /**
     * スケッチ共通項目で必要になる画像の表示方向を判定するための列挙型のgetterです。
     * 
     * @return スケッチ共通項目で必要になる画像の表示方向を判定するための列挙型
     */
    public SketchAngle getSketchAngle() {
        return sketchAngle;
    }

    /**
     * スケッチ共通項目で必要になる画像の表示方向を判定するための列挙型のsetterです。
     * 
     * @param sketchAngle
     *            スケッチ共通項目で必要になる画像の表示方向を判定するための列挙型
     */
    public void setSketchAngle(SketchAngle sketchAngle) {
        this.sketchAngle = sketchAngle;
    }

    /**
     * 表示内容(書き込み文字列）のgetterです。
     * 
     * @return 表示内容(書き込み文字列）
     */
    public String getContent() {
        return content;
    }

    /**
     * 表示内容(書き込み文字列）のsetterです。
     * 
     * @param contents
     *            表示内容(書き込み文字列）
     */
    public void setContent(String contents) {
        // The parameter contents is stored in the field content.
        this.content = contents;
    }

    /**
     * 説明(注意書き）のgetterです。
     * 
     * @return 説明(注意書き）
     */
    public String getDescription() {
        return description;
    }

    /**
     * 説明(注意書き）のsetterです。
     * 
     * @param description
     *            説明(注意書き）
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 画像本体のBitmapをBase64でエンコードした文字列。
     * 
     * @return 画像本体のBitmapをBase64でエンコードした文字列。
     */
    public String getStampBitmap() {
        // Kept in encoded form. No Base64 decoding or validation happens here.
        return stampBitmap;
    }

    /**
     * 画像本体のBitmapをBase64でエンコードした文字列。
     * 
     * @param stampBitmap
     *            画像本体のBitmapをBase64でエンコードした文字列。
     */
    public void setStampBitmap(String stampBitmap) {
        this.stampBitmap = stampBitmap;
    }

    /**
     * スタンプ名のgetterです。
     * 
     * @return スタンプ名
     */
    public String getPicName() {
        return picName;
    }

    /**
     * スタンプ名のsetterです。
     * 
     * @param picName
     *            スタンプ名
     */
    public void setPicName(String picName) {
        this.picName = picName;
    }

    /**
     * Xのgetterです。
     * 
     * @return x
     */
    public float getStartPointX() {
        return startPointX;
    }

    /**
     * Xのsetterです。
     * 
     * @param x
     *            x
     */
    public void setStartPointX(float x) {
        // The parameter is named x but sets only the start point's X.
        this.startPointX = x;
    }

    /**
     * Yのgetterです。
     * 
     * @return y
     */
    public float getStartPointY() {
        return startPointY;
    }

    /**
     * Yのsetterです。
     * 
     * @param y
     *            y
     */
    public void setStartPointY(float y) {
        this.startPointY = y;
    }

    /**
     * Xのgetterです。
     * 
     * @return x
     */
    public float getEndPointX() {
        return endPointX;
    }

    /**
     * Xのsetterです。
     * 
     * @param x
     *            x
     */
    public void setEndPointX(float x) {
        this.endPointX = x;
    }

    /**
     * Yのgetterです。
     * 
     * @return y
     */
    public float getEndPointY() {
        return endPointY;
    }

    /**
     * Yのsetterです。
     * 
     * @param y
     *            y
     */
    public void setEndPointY(float y) {
        this.endPointY = y;
    }

    /**
     * 選択テキストのDrawable BitmapID（スタンプ名）のgetterです。
     * 
     * @return 選択テキストのDrawable BitmapID（スタンプ名）
     */
    public String getIcon() {
        return icon;
    }

    /**
     * 選択テキストのDrawable BitmapID（スタンプ名）のsetterです。
     * 
     * @param icon
     *            選択テキストのDrawable BitmapID（スタンプ名）
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 選択テキスト（スタンプ名）のgetterです。
     * 
     * @return 選択テキスト（スタンプ名）
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * 選択テキスト（スタンプ名）のsetterです。
     * 
     * @param iconName
     *            選択テキスト（スタンプ名）
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * テキストカラー(色(#FFFFFF))のgetterです。
     * 
     * @return テキストカラー(色(#FFFFFF))
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * テキストカラー(色(#FFFFFF))のsetterです。
     * 
     * @param textColor
     *            テキストカラー(色(#FFFFFF))
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * 枠のスタイルのgetterです。
     * 
     * @return 枠のスタイル
     */
    public String getBorderStyle() {
        return borderStyle;
    }

    /**
     * 枠のスタイルのsetterです。
     * 
     * @param borderStyle
     *            枠のスタイル
     */
    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
     * 枠線カラー(色(#FFFFFF))のgetterです。
     * 
     * @return 枠線カラー(色(#FFFFFF))
     */
    public String getBorderColor() {
        return borderColor;
    }

    /**
     * 枠線カラー(色(#FFFFFF))のsetterです。
     * 
     * @param borderColor
     *            枠線カラー(色(#FFFFFF))
     */
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * フォントのgetterです。
     * 
     * @return フォント
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * フォントのsetterです。
     * 
     * @param fontName
     *            フォント
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * フォントサイズのgetterです。
     * 
     * @return フォントサイズ
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * フォントサイズのsetterです。
     * 
     * @param fontSize
     *            フォントサイズ
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * オブジェクト固有IDのgetterです。
     * 
     * @return オブジェクト固有ID
     */
    public String getUniqueObjectId() {
        // Independent of objectIdentify, so callers must set whichever field they later read.
        return uniqueObjectId;
    }

    /**
     * オブジェクト固有IDのsetterです。
     * 
     * @param uniqueObjectId
     *            オブジェクト固有ID
     */
    public void setUniqueObjectId(String uniqueObjectId) {
        this.uniqueObjectId = uniqueObjectId;
    }

    /**
     * 縦横判定のgetterです。
     * 
     * @return 縦横判定
     */
    public int getSketchOrientation() {
        // A plain int with no values defined here, so any number is stored.
        return sketchOrientation;
    }

    /**
     * 縦横判定のsetterです。
     * 
     * @param sketchOrientation
     *            縦横判定
     */
    public void setSketchOrientation(int sketchOrientation) {
        this.sketchOrientation = sketchOrientation;
    }

    /**
     * ポートレート判定のgetterです。
     * 
     * @return 判定
     */
    public boolean isPortrait() {
        // Independent of isLandscape. Both may be true or both false, because nothing keeps them
        // exclusive.
        return isPortrait;
    }

    /**
     * ポートレート判定のsetterです。
     * 
     * @param isPortrait
     *            判定
     */
    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * ランドスケープ判定のgetterです。
     * 
     * @return 判定
     */
    public boolean isLandscape() {
        return isLandscape;
    }

    /**
     * ランドスケープ判定のsetterです。
     * 
     * @param isLandscape
     *            判定
     */
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * 平文を暗号化したデータのgetterです。
     * 
     * @return 平文を暗号化したデータ
     */
    public String getData() {
        return data;
    }

    /**
     * 平文を暗号化したデータのsetterです。
     * 
     * @param data
     *            平文を暗号化したデータ
     */
    public void setData(String data) {
        // Stored as given. This class neither encrypts nor decrypts the value.
        this.data = data;
    }

    /**
     * ドキュメントをリモートで編集中かどうかを返します。
     * 
     * @return isRemote
     *            ドキュメントをリモートで編集中かどうか。
     */
    public boolean isRemote() {
        return isRemote;
    }

    /**
     * ドキュメントがリモートで編集中かどうかをセットします。
     * 
     * @param isRemote
     *            ドキュメントがリモートで編集中かどうか。
     */
    public void setRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }

}
