/*
 * Sends one sketch change to the other participants of the selected room. The constructor captures
 * the sketch parameter, the selected datum file and the user from the global state.
 * startSyncProcess picks a data builder by sketch type and asks it for the payload text. When that
 * text is not blank and the device is online, it posts the text as a sync message on a background
 * executor. The protected fields, filled by setSketchParam, expose the object's corner
 * coordinates, size and unique id.
 */
package jp.ne.talrorel.provider.sync;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTask;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.user.User;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncClearData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncEllipseData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncHighLightData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncInkData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncLineData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncOffData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncPageData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncPointerData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncPoolingResponseData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncRectangleData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncScreenData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncStampData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncTabData;
import jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncTextData;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchAngle;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncTransmitterApplicationImpl implements SketchSyncTransmitterApplication {

    /**
     * Field separator of code point 1, the same value the receiver builds from byte 1 to split
     * fields.
     */
    protected static final char[] separator = Character.toChars(1);
    /**
     * Builder chosen by startSyncProcess; it produces the text that is sent.
     */
    private SketchSyncDataApplication sketchSyncDataApplication;
    protected SystemGlobal systemGlobal;
    protected SketchBaseParam sketchBaseParam;
    /**
     * The selected datum file and the user are read once at construction, so a later change of
     * selection does not affect this object.
     */
    protected DatumFile selectedDatumFile;
    protected User user;
    /**
     * The corner, size and id fields are filled only by setSketchParam and stay zero or null until
     * it runs.
     */
    protected float llx;
    protected float lly;
    protected float urx;
    protected float ury;
    protected float width;
    protected float height;
    protected String uniqueObjectId;

    /**
     * Uses the sketch parameter currently held in the global sketch state.
     */
    public SketchSyncTransmitterApplicationImpl(){
        super();
        this.systemGlobal = SystemGlobal.getInstance();
        this.sketchBaseParam = this.systemGlobal.getSketchParam().getsketchBaseParam();
        this.selectedDatumFile = this.systemGlobal.getSelectedDatumFile();
        this.user = this.systemGlobal.getUser();
    }

    /**
     * Uses the given parameter instead of the global current one.
     */
    public SketchSyncTransmitterApplicationImpl(SketchBaseParam sketchBaseParam){
        super();
        this.systemGlobal = SystemGlobal.getInstance();
        this.sketchBaseParam = sketchBaseParam;
        this.selectedDatumFile = this.systemGlobal.getSelectedDatumFile();
        this.user = this.systemGlobal.getUser();
    }

    @Override
    public void startSyncProcess(){
        SketchType sketchType = this.sketchBaseParam.getSketchType();
        switch(sketchType){
            case RECTANGLE:
                this.sketchSyncDataApplication = new SketchSyncRectangleData();
                break;
            case ELLIPSE:
                this.sketchSyncDataApplication = new SketchSyncEllipseData();
                break;
            case HIGHLIGHT:
                this.sketchSyncDataApplication = new SketchSyncHighLightData();
                break;
            case LINE:
                this.sketchSyncDataApplication = new SketchSyncLineData();
                break;
            case INK:
                this.sketchSyncDataApplication = new SketchSyncInkData();
                break;
            case STAMP:
                this.sketchSyncDataApplication = new SketchSyncStampData();
                break;
            case CONTROL_PAGE:
                this.sketchSyncDataApplication = new SketchSyncPageData();
                break;
            case CLEAR:
                // Clear and pointer builders get the parameter directly; the pointer flag is 1 for
                // set and 0 for reset.
                this.sketchSyncDataApplication = new SketchSyncClearData(sketchBaseParam);
                break;
            case CONTROL_TAB:
                this.sketchSyncDataApplication = new SketchSyncTabData();
                break;
            case CONTROL_POINTER_SET:
                this.sketchSyncDataApplication = new SketchSyncPointerData(sketchBaseParam, 1);
                break;
            case CONTROL_POINTER_RESET:
                this.sketchSyncDataApplication = new SketchSyncPointerData(sketchBaseParam, 0);
                break;
            case TEXT:
                this.sketchSyncDataApplication = new SketchSyncTextData();
                break;
            case CONTROL_SYNC_OFF:
                this.sketchSyncDataApplication = new SketchSyncOffData();
                // Sync-off is sent only by a device whose preferences mark it as the sync parent;
                // otherwise the method returns before any payload is built.
                boolean isSyncParent = SharedPreferencesUtil.loadBooleanParam(this.systemGlobal.getContext(), "jp.ne.talrorel_preferences", "is_sync_parent");
                if(!isSyncParent){
                    return;
                }
                break;
            // Sync-only reuses the sync-off builder but skips the parent check.
            case CONTROL_SYNC_ONLY:
                this.sketchSyncDataApplication = new SketchSyncOffData();
                break;
            case POOLING_RESPONSE:
                this.sketchSyncDataApplication = new SketchSyncPoolingResponseData();
                break;
            case CONTROL_FULLSCREEN:
                this.sketchSyncDataApplication = new SketchSyncScreenData(1);
                break;
            case CONTROL_NORMALSCREEN:
                this.sketchSyncDataApplication = new SketchSyncScreenData(0);
                break;
            default:
                break;
        }
        if(!ObjectUtil.isEmpty(this.sketchSyncDataApplication)){
            String restData = this.sketchSyncDataApplication.getData();
            // A blank payload or an offline state suppresses sending, and nothing is queued for a
            // later retry.
            if(!StringUtils.isBlank(restData) && this.systemGlobal.isOnline()){
                this.startSendSyncProcess(restData);
            }
        }
    }

    /**
     * Posts the payload as a SEND_SYNC_MESSAGE request for the current user and the selected room
     * on the task's thread pool, with no callback, so the result is not reported back here. A
     * selected datum and a user must be present, because both are read unconditionally.
     */
    private void startSendSyncProcess(String restData){
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(this.systemGlobal.getContext());
        requestParam.setRequestType(RequestType.SEND_SYNC_MESSAGE);
        requestParam.setUserId(this.user.getUserId());
        String roomId = this.systemGlobal.getSelectedDatum().getRoomId();
        requestParam.setRoomId(roomId);
        requestParam.setXmlData(restData);

        TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask();
        transmitterAsyncTask.executeOnExecutor(TransmitterAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
    }

    /**
     * Fills the coordinate and id fields from the sketch parameter; call it before reading llx,
     * lly, urx, ury, width, height or uniqueObjectId.
     */
    protected void setSketchParam(){
        this.caculateCoordinates();
        this.uniqueObjectId = this.sketchBaseParam.getUniqueObjectId();
    }

    /**
     * Copies the lower-left and upper-right corners and the size from the sketch parameter as they
     * are stored.
     */
    private void caculateCoordinates(){
        // A sketch bitmap must exist, because its height is read first.
        float bitmapHeight = this.systemGlobal.getSketchParam().getSketchBitmap().getHeight();
        this.llx = sketchBaseParam.getLLX();
        this.lly = sketchBaseParam.getLLY();
        this.urx = sketchBaseParam.getURX();
        this.ury = sketchBaseParam.getURY();
        this.width = sketchBaseParam.getWidth();
        this.height = sketchBaseParam.getHeight();
        SketchAngle sketchAngle = sketchBaseParam.getSketchAngle();
        if(ObjectUtil.isEmpty(sketchAngle)){
        }
    }
}
