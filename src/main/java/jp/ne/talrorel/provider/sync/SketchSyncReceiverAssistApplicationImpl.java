/*
 * Turns an incoming comma-separated sync string into drawing and control actions on the local
 * sketch. procceedSyncBehavior splits the string and groups the tokens into records, each starting
 * at an annotation, control, note or pooling token. It hands each record to startSyncBehavior,
 * which picks a behavior object by sketch type and calls its draw once the user is no longer
 * touching the screen. Ink and brush file records instead start an asynchronous download, whose
 * result comes back through onPostExcute and is fed into procceedSyncBehavior again. rePainting
 * merges a received sketch object into the serialized object list and redraws the matching page.
 */
package jp.ne.talrorel.provider.sync;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.file.DatumDownloadApplication;
import jp.ne.talrorel.provider.file.DatumDownloadApplicationImpl;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncBrushBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncClearBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncEllipseBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncFileAttachmentBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncFreeTextBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncHighLightBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncInkBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncLineBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncLockBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncMsgBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncOffBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncOnBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncPageBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncPictureBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncPointerBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncPoolingBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncRectangleBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncScreenBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncStampBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncTabBehavior;
import jp.ne.talrorel.provider.sync.behavior.receive.SketchSyncTextBehavior;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.provider.util.SyncBehaviorUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class SketchSyncReceiverAssistApplicationImpl implements SketchSyncReceiverAssistApplication, ReceiverAsyncTaskCallBack {

    private static final String TAG = SketchSyncReceiverAssistApplicationImpl.class.getSimpleName();
    /**
     * Process-wide singleton that supplies the context, the touch state, the selected datum file
     * and the shared sketch parameters.
     */
    private SystemGlobal systemGlobal;
    /**
     * Receiver that owns this helper; it must be assigned before a FILE download finishes, because
     * onPostExcute calls its switchFile.
     */
    public SketchSyncReceiverApplicationImpl parent;
    /**
     * Behavior chosen for the record being processed; startSyncBehavior resets it to null for
     * every record, so a record whose type has no behavior never reuses the previous one.
     */
    private SketchSyncBehaviorApplication sketchSyncBehaviorApplication;

    public SketchSyncReceiverAssistApplicationImpl(){
        super();
        systemGlobal = SystemGlobal.getInstance();
    }

    @Override
    public void procceedSyncBehavior(String datData){
        Log.d(TAG, "datData=" + datData);
        // StringUtils.split merges adjacent commas, drops empty tokens and returns null for null
        // input, and the emptiness check below covers that null as well.
        String[] datDatas = StringUtils.split(datData, ",");
        if(!ArrayUtils.isEmpty(datDatas)){
            // Records are handled in arrival order, one after another, on the calling thread.
            List<String[]> datDataList = this.getDatDatasList(datDatas);
            for(String[] datDataTmp: datDataList){
                this.startSyncBehavior(datDataTmp);
            }
        }
    }

    /**
     * Groups tokens into records: each behavior-start token opens a new record, and the tokens
     * after it join that record until the next such token. Tokens before the first behavior token
     * are dropped because the counter starts at -1. Example: [x, annotation_a, 1, control_b, 2]
     * gives [[annotation_a, 1], [control_b, 2]].
     */
    private List<String[]> getDatDatasList(String[] datDatas){
        List<String[]> datDataList = new ArrayList<String[]>();
        // Pre-sized with one empty list per behavior token, so get(syncBehaviorCount) below always
        // finds a slot.
        List<List<String>> syncBehaviorList = this.getSyncBehaviorList(datDatas);
        int syncBehaviorCount = -1;
        for(int i=0;i<datDatas.length;i++){
            if(this.isStartWithSyncBehavior(datDatas[i])){
                syncBehaviorCount++;
            }
            if(syncBehaviorCount >= 0){
                syncBehaviorList.get(syncBehaviorCount).add(datDatas[i]);
            }
        }
        for(List<String> syncBehavior: syncBehaviorList){
            datDataList.add(syncBehavior.toArray(new String[0]));
        }
        return datDataList;
    }

    /**
     * Counts the behavior-start tokens and returns that many empty lists; the count matches the
     * increments in getDatDatasList because both use isStartWithSyncBehavior.
     */
    private List<List<String>> getSyncBehaviorList(String[] datDatas){
        int i, syncBehaviorCount = 0;
        for(i=0;i<datDatas.length;i++){
            if(this.isStartWithSyncBehavior(datDatas[i])){
                syncBehaviorCount++;
            }
        }
        List<List<String>> syncBehaviorList = new ArrayList<List<String>>();
        for(i=0;i<syncBehaviorCount;i++){
            syncBehaviorList.add(new ArrayList<String>());
        }
        return syncBehaviorList;
    }

    /**
     * A token opens a record when it starts with one of four prefixes; matching is case-sensitive
     * and a null token never matches.
     */
    private boolean isStartWithSyncBehavior(String behavior){
        return StringUtils.startsWith(behavior, "annotation") ||
                StringUtils.startsWith(behavior, "control") ||
                StringUtils.startsWith(behavior, "note") ||
                StringUtils.startsWith(behavior, "pooling");
    }

    /**
     * Expects a record of at least two tokens: token 0 selects the sketch type, and token 1
     * carries the fields, split on the separator built from byte 1. splitPreserveAllTokens keeps
     * empty fields, so field positions stay fixed even when a value is blank.
     */
    private void startSyncBehavior(String[] datDatas){
        String[] syncData = StringUtils.splitPreserveAllTokens(datDatas[1], new String(new byte[]{1}));
        for(int i=0;i<syncData.length;i++){
            Log.d(TAG + "(" + i + ")", syncData[i]);
        }
        // Types not listed below leave the behavior null, so such a record is only logged.
        SketchType sketchType = SyncBehaviorUtil.getSketchType(datDatas[0]);
        this.sketchSyncBehaviorApplication = null;
        switch(sketchType){
            case RECTANGLE:
                this.sketchSyncBehaviorApplication = new SketchSyncRectangleBehavior();
                break;
            case LINE:
                this.sketchSyncBehaviorApplication = new SketchSyncLineBehavior();
                break;
            case ELLIPSE:
                this.sketchSyncBehaviorApplication = new SketchSyncEllipseBehavior();
                break;
            case HIGHLIGHT:
                this.sketchSyncBehaviorApplication = new SketchSyncHighLightBehavior();
                break;
            // File-backed ink is not drawn here; the downloaded data re-enters
            // procceedSyncBehavior through onPostExcute and is drawn then.
            case INK_FILE:
                this.receiveInkData(syncData);
                break;
            case INK:
                this.sketchSyncBehaviorApplication = new SketchSyncInkBehavior();
                break;
            case TEXT:
                this.sketchSyncBehaviorApplication = new SketchSyncTextBehavior();
                break;
            case STAMP:
                this.sketchSyncBehaviorApplication = new SketchSyncStampBehavior();
                break;
            case PICTURE:
                this.sketchSyncBehaviorApplication = new SketchSyncPictureBehavior();
                break;
            case FILE_ATTACHMENT:
                this.sketchSyncBehaviorApplication = new SketchSyncFileAttachmentBehavior();
                break;
            case BRUSH_FILE:
                this.receiveBrushData(syncData);
                break;
            case BRUSH:
                this.sketchSyncBehaviorApplication = new SketchSyncBrushBehavior();
                break;
            case FREETEXT:
                this.sketchSyncBehaviorApplication = new SketchSyncFreeTextBehavior();
                break;
            case ALL_CLEAR:
                this.sketchSyncBehaviorApplication = new SketchSyncClearBehavior(SketchType.ALL_CLEAR);
                break;
            case CLEAR:
                this.sketchSyncBehaviorApplication = new SketchSyncClearBehavior(SketchType.CLEAR);
                break;
            case CONTROL_PAGE:
                // Page, pointer, pooling and message behaviors receive the whole record rather
                // than only the split fields.
                this.sketchSyncBehaviorApplication = new SketchSyncPageBehavior(datDatas);
                break;
            case CONTROL_TAB:
                this.sketchSyncBehaviorApplication = new SketchSyncTabBehavior();
                break;
            case CONTROL_SYNC_OFF:
                this.sketchSyncBehaviorApplication = new SketchSyncOffBehavior();
                break;
            case CONTROL_SYNC_ON:
                this.sketchSyncBehaviorApplication = new SketchSyncOnBehavior();
                break;
            case CONTROL_POINTER_SET:
                this.sketchSyncBehaviorApplication = new SketchSyncPointerBehavior(datDatas, 1);
                break;
            case CONTROL_POINTER_RESET:
                this.sketchSyncBehaviorApplication = new SketchSyncPointerBehavior(datDatas, 0);
                break;
            case POOLING:
                this.sketchSyncBehaviorApplication = new SketchSyncPoolingBehavior(datDatas);
                break;
            case CONTROL_MSG:
                this.sketchSyncBehaviorApplication = new SketchSyncMsgBehavior(datDatas, 1);
                break;
            // Admin messages are handled exactly like ordinary messages, with mode 1; directed
            // messages use mode 2.
            case CONTROL_ADMIN_MSG:
                this.sketchSyncBehaviorApplication = new SketchSyncMsgBehavior(datDatas, 1);
                break;
            case CONTROL_TO_MSG:
                this.sketchSyncBehaviorApplication = new SketchSyncMsgBehavior(datDatas, 2);
                break;
            case CONTROL_FULLSCREEN:
                this.sketchSyncBehaviorApplication = new SketchSyncScreenBehavior(1);
                break;
            case CONTROL_NORMALSCREEN:
                this.sketchSyncBehaviorApplication = new SketchSyncScreenBehavior(0);
                break;
            case CONTROL_LOCKON:
                this.sketchSyncBehaviorApplication = new SketchSyncLockBehavior(1);
                break;
            case CONTROL_LOCKOFF:
                this.sketchSyncBehaviorApplication = new SketchSyncLockBehavior(0);
                break;
            default:
                break;
        }

        if(!ObjectUtil.isEmpty(this.sketchSyncBehaviorApplication)){
            int wait_time=0 ;
            Boolean abort_wait = false ;
            // wait requires holding this object's monitor, hence the synchronized block; the loop
            // rechecks the touch flag after every timed wait, so drawing does not start during a
            // touch unless the wait is abandoned.
            synchronized(this){
                while(systemGlobal.isTouching()){
                    try{
                        wait(500) ;
                        wait_time++ ;
                        Log.d(TAG, "waiting for touch release");
                    }catch(InterruptedException e){
                        ;
                    }
                    // Gives up once the counted waits exceed 300000 ms: wait_time 600 gives
                    // exactly 300000, which keeps waiting, and 601 gives 300500, which aborts. A
                    // wait can end early on notify or interrupt, so the real elapsed time may be
                    // shorter.
                    if (wait_time*500 > 300000){
                        abort_wait= true ;
                        break;
                    }
                }
            }
            // On abort the record is dropped with an error log instead of being drawn.
            if(abort_wait){
                Log.e(TAG,"Waiting abort recived comment! type="+syncData[0]);
            }else{
                this.sketchSyncBehaviorApplication.draw(syncData);
            }
        }
    }

    /**
     * Downloads the ink file whose address is field 1, with each escaped %26 turned into &, so
     * a?x=1%26y=2 is requested as a?x=1&y=2. This object is the callback that receives the result.
     */
    private void receiveInkData(String[] syncData){
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(this.systemGlobal.getContext());
        requestParam.setRequestType(RequestType.INK_FILE);
        String url = StringUtils.replace(syncData[1], "%26", "&");
        requestParam.setRequestUrl(url);
        ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
        receiverAsyncTask.executeOnExecutor(ReceiverAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
    }

    /**
     * Works like receiveInkData but tags the request BRUSH_FILE; onPostExcute treats both types
     * alike.
     */
    private void receiveBrushData(String[] syncData){
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(this.systemGlobal.getContext());
        requestParam.setRequestType(RequestType.BRUSH_FILE);
        String url = StringUtils.replace(syncData[1], "%26", "&");
        requestParam.setRequestUrl(url);
        ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
        receiverAsyncTask.executeOnExecutor(ReceiverAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
    }

    @Override
    public void receiveFileData(String fileUrl, String picName){
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(this.systemGlobal.getContext());
        requestParam.setRequestType(RequestType.FILE);
        String url = StringUtils.replace(fileUrl, "%26", "&");
        requestParam.setRequestUrl(url);
        requestParam.setFileName(picName);
        requestParam.setCourseId(this.systemGlobal.getSelectedDatumFile().getCourseId());
        ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
        receiverAsyncTask.executeOnExecutor(ReceiverAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
    }

    @Override
    public void onPostExcute(int responseStatus, RequestParam requestParam){
        switch(requestParam.getRequestType()){
            case FILE:
                if(this.systemGlobal.loadSketchType() == SketchType.PICTURE){
                    this.systemGlobal.loadSketchBaseParam().setStampBitmap(this.getDatumDownloadApplication(requestParam).getFileData());
                }
                this.parent.switchFile();
                break;
            default:
                String inkData = this.getDatumDownloadApplication(requestParam).getInkData();
                this.procceedSyncBehavior(inkData);
                break;
        }
    }

    @Override
    public boolean isBlockSessionData(){
        boolean isBlockSessionData = SharedPreferencesUtil.loadBooleanParam(this.systemGlobal.getContext(), Constants.Sync.class.getSimpleName(), "is_block_session_data");
        if(isBlockSessionData){
            SharedPreferencesUtil.removeKey(this.systemGlobal.getContext(), Constants.Sync.class.getSimpleName(), "is_block_session_data");
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void rePainting(SketchType sketchType, SketchBaseParam sketchBaseParam, String content){
        this.systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
        switch(sketchType){
            // Page and tab controls stop once the parameter is stored; nothing is serialized or
            // redrawn for them.
            case CONTROL_PAGE:
            case CONTROL_TAB:
                break;
            default:
                // The list is reloaded from storage first so the merge works against the saved
                // state, and serialize below writes the merged result back.
                this.getSketchSerializeApplication().deSerialize();
                boolean find_sw = false ;
                switch(sketchType){
                    case BRUSH:
                        Log.d(TAG,"getCoordinateList().size()="+ this.systemGlobal.getSketchParam().getsketchBaseParam().getCoordinateList().size() );

                        // Brush strokes get a fresh uppercase random id, so they never match an
                        // existing entry and are always appended.
                        String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID().toString(), Locale.getDefault());
                        this.systemGlobal.getSketchParam().getsketchBaseParam().setUniqueObjectId(uniqueObjectId) ;
                        break ;
                    default:
                        // Other types look for an entry with the same unique object id; the first
                        // match keeps its stored identify value and is replaced in place at the
                        // same index.
                        for(int i=0;i<this.systemGlobal.getSketchParam().getsketchBaseParamList().size();i++){
                            SketchBaseParam baseParam = this.systemGlobal.getSketchParam().getsketchBaseParamList().get(i);
                            if(	baseParam.getUniqueObjectId().equals( this.systemGlobal.getSketchParam().getsketchBaseParam().getUniqueObjectId() )){
                                this.systemGlobal.getSketchParam().getsketchBaseParam().setObjectIdentify( baseParam.getObjectIdentify());
                                this.systemGlobal.getSketchParam().getsketchBaseParamList().set(i, this.systemGlobal.getSketchParam().getsketchBaseParam() );
                                find_sw = true ;
                                break ;
                            }
                        }
                        break;
                }
                // An unmatched object takes its identify value from the database object count for
                // the course, file and page, is saved, and is appended to the list.
                if(!find_sw){
                    sketchBaseParam.setObjectIdentify(this.getDBSketchObjectApplication().getObjectCount(this.systemGlobal.getSelectedDatumFile().getCourseId(), sketchBaseParam.getFileName(), sketchBaseParam.getPage()));
                    this.getDBSketchObjectApplication().save();
                    this.systemGlobal.getSketchParam().getsketchBaseParamList().add(	this.systemGlobal.getSketchParam().getsketchBaseParam() );
                }
                this.getSketchSerializeApplication().serialize();
                // The page view is found by the tag SketchView plus the page number; when that
                // page is not currently built the lookup returns null and only the stored data
                // changes.
                SketchView sketchView = (SketchView)this.systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + sketchBaseParam.getPage());
                if(sketchView != null){
                    sketchView.redo();
                    // postInvalidate, unlike invalidate, may be called from a thread other than
                    // the UI thread.
                    sketchView.postInvalidate();
                }
                break;
        }
    }

    /**
     * Each helper accessor builds a new instance on every call, so this class keeps no helper
     * state between calls.
     */
    private SketchSerializeApplication getSketchSerializeApplication(){
        return new SketchSerializeApplicationImpl();
    }

    private DBSketchObjectApplication getDBSketchObjectApplication(){
        return new DBSketchObjectApplicationImpl();
    }

    private DatumDownloadApplication getDatumDownloadApplication(RequestParam requestParam){
        return new DatumDownloadApplicationImpl(requestParam);
    }
}
