/*
 * Shows the selected document as swipeable pages and runs its action bar and context menu.
 * initViewPager builds the adapter from the document's page count and keeps the current page in
 * SharedPreferences, keyed by file name. Page changes, the back and forward items and the
 * page-number box all read and write that stored position. Save builds a small XML request and
 * sends it on a TransmitterAsyncTask, whose result comes back through onPostExcute. Most state is
 * shared with other screens through the SystemGlobal singleton and preference keys, so the order
 * of lifecycle callbacks matters: the pager needs the activity's views, and the page-number box
 * exists only after the options menu is built.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverLoopThread;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTask;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncFragment;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.ActionBarUtils;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.provider.util.ThreadUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.bookmark.BookmarkApplication;
import jp.ne.talrorel.view.bookmark.BookmarkApplicationImpl;
import jp.ne.talrorel.view.datum.DatumApplication;
import jp.ne.talrorel.view.datum.DatumApplicationImpl;
import jp.ne.talrorel.view.sketch.SketchApplication;
import jp.ne.talrorel.view.sketch.SketchApplicationImpl;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchAnnotationDialogApplication;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchAnnotationDialogApplicationImpl;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchEllipseDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchFileAttachmentDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchHighlightDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchInkDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchLineDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchPictureDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchRectangleDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchStampDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchTextDialogFragment;
import jp.ne.talrorel.view.sketch.help.WebViewActivity;
import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.sketch.viewpager.SketchViewPager;
import jp.ne.talrorel.view.sketch.viewpager.SketchViewPagerAdapter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Serves as its own touch listener for the page-number box, as the TransmitterAsyncTask callback
 * for save results, and as the context-menu listener for annotation edit and delete.
 */
public class SketchViewPagerFragment extends Fragment implements View.OnTouchListener,
    TransmitterAsyncTaskCallBack, View.OnCreateContextMenuListener {
  private final static String TAG = SketchViewPagerFragment.class.getSimpleName();
  private View v;
  private MenuItem statusItem;
  /**
   * Stays null until onCreateOptionsMenu finds the box in the search item's action view, so
   * page-change code checks it with ObjectUtil.isNotEmpty before refreshing the text.
   */
  private TextView txtSearch;
  /**
   * Remains null when the page count is blank, because initViewPager then only shows an alert, so
   * getSketchViewPagerAdapter can return null.
   */
  private SketchViewPagerAdapter sketchViewPagerAdapter;
  /**
   * Looked up in the activity's view hierarchy rather than in v, and published to SketchParam so
   * update() can reach it.
   */
  private SketchViewPager viewPager;
  /**
   * Process-wide holder of the selected file, menu, scale, sketch parameters and sibling fragments
   * shared with the rest of the app.
   */
  private SystemGlobal systemGlobal = SystemGlobal.getInstance();
  private ReceiverLoopThread receiverLoopThread;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    v = inflater.inflate(R.layout.sketch_view_pager, container, false);
    // Without this the framework would never call onCreateOptionsMenu or onOptionsItemSelected for
    // this fragment.
    setHasOptionsMenu(true);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs here rather than in onCreateView because initViewPager finds R.id.pager through
    // getActivity(), which needs the activity's layout to exist.
    initViewPager();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Re-reads the page count after a rotation and pushes it into the adapter reached through the
    // left fragment, then notifyDataSetChanged makes the pager rebuild its pages; a blank count
    // skips both steps.
    String pageCountStr = systemGlobal.getSelectedDatumFile().getPageCount();
    if (!StringUtils.isBlank(pageCountStr)) {
      systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().getSketchViewPagerAdapter()
          .setPageCount(Integer.parseInt(pageCountStr));
      systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().getSketchViewPagerAdapter()
          .notifyDataSetChanged();
    }
    Log.d(TAG, "onConfigurationChanged ");
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Kept in SystemGlobal so update() can later show or hide the sync and bookmark items without
    // its own menu reference.
    systemGlobal.setMenu(menu);
    // Every listed item is first made visible and the switch then adjusts some of them; back,
    // forward, search and file have no case and keep the enabled state and icon from the menu
    // resource.
    int[] itemArray =
        {R.id.action_bar_save, R.id.action_bar_receive, R.id.action_bar_back,
            R.id.action_bar_forward, R.id.action_bar_sync, R.id.search, R.id.action_bar_status,
            R.id.action_bar_download, R.id.action_bar_file, R.id.action_bar_help,
            R.id.action_bar_bookmark};
    for (int item : itemArray) {
      menu.findItem(item).setVisible(true);
      switch (item) {
      case R.id.action_bar_save:
        menu.findItem(item).setEnabled(false);
        // An alpha of 130 out of 255 draws the disabled save icon at roughly half opacity.
        menu.findItem(item).getIcon().setAlpha(130);
        break;
      case R.id.action_bar_receive:
        initReceiveStatus(menu.findItem(item));
        break;
      case R.id.action_bar_status:
        // Offline, the status item keeps the icon and enabled state from the resource; only online
        // is it disabled and shown as on.
        if (systemGlobal.isOnline()) {
          menu.findItem(item).setEnabled(false);
          menu.findItem(item).setIcon(R.drawable.ic_on);
        }
        break;
      case R.id.action_bar_sync:
        initSync(menu.findItem(item));
        break;
      case R.id.action_bar_download:
        menu.findItem(item).setEnabled(true);
        break;
      case R.id.action_bar_bookmark:
        // The bookmark item is hidden right after being made visible, so it never shows in this
        // screen.
        menu.findItem(item).setVisible(false);
        break;
      case R.id.action_bar_help:
        menu.findItem(item).setEnabled(true);
        break;
      }
    }
    // The search item's action view contains txt_search, and this fragment listens to it so that a
    // touch opens page-number entry in onTouch.
    txtSearch =
        (TextView) menu.findItem(R.id.search).getActionView().findViewById(R.id.txt_search);
    txtSearch.setOnTouchListener(this);
    // Shows the stored page; for example position 0 with page count "12" gives "1", the slash
    // string and "12" joined without a separator.
    updateSearchText(getPosition());
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Item ids for the context menu, matched in onContextItemSelected.
   */
  final int Menu_Edit = 2;
  final int Menu_Delete = 3;

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Add(groupId, itemId, order, title)
    menu.add(0, Menu_Edit, 0, R.string.context_menu_edit);
    // Order 1 places delete after edit.
    menu.add(0, Menu_Delete, 1, R.string.context_menu_delete);

    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Log.d(TAG, "selected menu=" + item.getTitle().toString());
    // Ids other than edit and delete fall through to the base class.
    switch (item.getItemId()) {
    case Menu_Edit:
      showDialog();
      break;
    case Menu_Delete:
      deleteObject();
      break;
    }

    // The base Fragment implementation returns false, so the selection is still offered to other
    // fragments after it is handled here.
    return super.onContextItemSelected(item);
  }

  /**
   * The selected page, id and type come from preferences written when an object was selected. A
   * type not listed below opens no dialog.
   */
  private void showDialog() {
    // All three values are read from the preference file named after Constants.Sketch and describe
    // the annotation chosen before the context menu opened.
    String page =
        SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(), "selectedPage");
    String objectIdentify =
        SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(), "selectedObjectIdentify");
    String objectType =
        SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(), "selectedObjectType");

    // Opens the dialog in INFO behaviour with is_save_sketch_object false, so the dialog receives
    // the object's id, page and type without a save flag.
    Bundle bundle = new Bundle();
    bundle.putString("object_identify", objectIdentify);
    bundle.putString("page_num", page);
    bundle.putString("object_behavior", SketchObjectBehavior.INFO.toString());
    bundle.putString("object_type", objectType);
    bundle.putBoolean("is_save_sketch_object", false);

    DialogFragment dialogFragment = null;

    // Types are matched against the SketchType enum's string form, which is how they were stored
    // in preferences.
    if (objectType.equals(SketchType.RECTANGLE.toString())) {
      dialogFragment = new SketchRectangleDialogFragment();
    } else if (objectType.equals(SketchType.INK.toString())) {
      dialogFragment = new SketchInkDialogFragment();
    } else if (objectType.equals(SketchType.HIGHLIGHT.toString())) {
      dialogFragment = new SketchHighlightDialogFragment();
    } else if (objectType.equals(SketchType.LINE.toString())) {
      dialogFragment = new SketchLineDialogFragment();
    } else if (objectType.equals(SketchType.ELLIPSE.toString())) {
      dialogFragment = new SketchEllipseDialogFragment();
    } else if (objectType.equals(SketchType.TEXT.toString())) {
      dialogFragment = new SketchTextDialogFragment();
    } else if (objectType.equals(SketchType.PICTURE.toString())) {
      dialogFragment = new SketchPictureDialogFragment();
    } else if (objectType.equals(SketchType.FILE_ATTACHMENT.toString())) {
      dialogFragment = new SketchFileAttachmentDialogFragment();
    } else if (objectType.equals(SketchType.STAMP.toString())) {
      dialogFragment = new SketchStampDialogFragment();
    }
    if (dialogFragment != null) {
      dialogFragment.setArguments(bundle);
      // Uses the activity's support fragment manager and the dialog's class name as its tag.
      dialogFragment.show(systemGlobal.getActivity().getSupportFragmentManager(),
          dialogFragment.getClass().getSimpleName());
    }

  }

  /**
   * Rebuilds the same bundle as showDialog and lets the annotation dialog application remove the
   * object, so edit and delete always target the same preference-stored selection.
   */
  public void deleteObject() {
    String page =
        SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(), "selectedPage");
    String objectIdentify =
        SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(), "selectedObjectIdentify");
    String objectType =
        SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(), "selectedObjectType");

    Bundle bundle = new Bundle();
    bundle.putString("object_identify", objectIdentify);
    bundle.putString("page_num", page);
    bundle.putString("object_behavior", SketchObjectBehavior.INFO.toString());
    bundle.putString("object_type", objectType);
    bundle.putBoolean("is_save_sketch_object", false);

    getSketchAnnotationDialogApplication().clearObject(bundle, getActivity());
  }

  private void initViewPager() {
    String pageCountStr = systemGlobal.getSelectedDatumFile().getPageCount();
    // A blank page count only shows an alert, and the adapter, pager and listener are left unset.
    if (StringUtils.isBlank(pageCountStr)) {
      DialogUtil.alert(getActivity(), getString(R.string.page_msg));
    } else {
      int pageCount = Integer.parseInt(pageCountStr);
      Log.d(TAG, "pageCount=" + String.valueOf(pageCount));

      // The child fragment manager is used because the page fragments are nested inside this
      // fragment.
      sketchViewPagerAdapter = new SketchViewPagerAdapter(getChildFragmentManager(), pageCount);
      viewPager = (SketchViewPager) getActivity().findViewById(R.id.pager);
      viewPager.setAdapter(sketchViewPagerAdapter);
      viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          // Stores the new page first so that getPosition, used by back, forward and update, sees
          // it at once.
          putPosition(position);
          if (ObjectUtil.isNotEmpty(txtSearch)) {
            updateSearchText(position);
          }

          // sync
          boolean isSyncParent =
              SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(),
                  "jp.ne.talrorel_preferences", "is_sync_parent");
          if (isSyncParent) {
            // Temporarily replaces the user's tool parameters with a CONTROL_PAGE parameter so
            // that startSyncProcess sends a page change, then puts the tool parameters back right
            // after the call so the drawing tool survives.
            SketchBaseParam sketchBaseParam = new SketchBaseParam();
            sketchBaseParam.setSketchType(SketchType.CONTROL_PAGE);
            SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
            systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
            getSketchSyncTransmitterApplication().startSyncProcess();
            systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
          }

          // Page views are tagged "SketchView" plus the 1-based page number, so position 2 looks
          // up "SketchView3"; the lookup is null when that page's view has not been created yet.
          SketchView sketchView =
              (SketchView) viewPager.findViewWithTag("SketchView"
                  + Integer.toString(position + 1));

          if (sketchView != null) {
            // Reapplies the shared scale so the newly shown page matches the current zoom.
            sketchView.zoom(systemGlobal.getScale());
          }

          SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
              Constants.Config.class.getSimpleName(), "is_swipe_able", true);
        }
      });
      // Reopens the document at the page last stored for this file.
      int position = (int) getPosition();
      viewPager.setCurrentItem(position);
      // Published only after the adapter and listener are set, so anyone reading the pager from
      // SketchParam gets a ready instance.
      systemGlobal.getSketchParam().setViewPager(viewPager);
    }
  }

  /**
   * Does nothing until initViewPager has published the pager; after that it reinitialises the
   * current page's view and refreshes the page text and the sync and bookmark items.
   */
  public void update() {
    if (systemGlobal.getSketchParam().getViewPager() != null) {
      int position = (int) getPosition();
      SketchView sketchView =
          (SketchView) systemGlobal.getSketchParam().getViewPager()
              .findViewWithTag("SketchView" + Integer.toString(position + 1));
      // Sets is_restored_memo before init runs on the page view.
      SharedPreferencesUtil.saveBooleanParam(getActivity(), Constants.Config.class.getSimpleName(),
          "is_restored_memo", true);

      if (sketchView != null) {
        // init receives the 1-based page number as a string, matching the tag scheme.
        sketchView.init(Integer.toString(position + 1));
      }
      if (ObjectUtil.isNotEmpty(txtSearch)) {
        updateSearchText(position);
      }
      // Depends on the menu saved in SystemGlobal by onCreateOptionsMenu, so it must run after the
      // menu has been built.
      if (SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences",
          "setting_use_sync")) {
        systemGlobal.getMenu().findItem(R.id.action_bar_sync).setVisible(true);
      } else {
        systemGlobal.getMenu().findItem(R.id.action_bar_sync).setVisible(false);
      }
      systemGlobal.getMenu().findItem(R.id.action_bar_bookmark).setVisible(false);
    }
  }

  /**
   * Also tells the top tab fragment the 0-based page; for position 4 in a 20-page file the box
   * reads "5", the slash string and "20".
   */
  private void updateSearchText(int position) {
    systemGlobal.getSketchTopTabFragment().setPageNo(position);
    String textStr =
        StringUtils.join(new String[] {String.valueOf(position + 1),
            getResources().getString(R.string.slash),
            systemGlobal.getSelectedDatumFile().getPageCount()});

    txtSearch.setText(textStr);
  }

  /**
   * Same as the overload but takes the page from preferences, and it needs txtSearch to be set
   * already.
   */
  public void updateSearchText() {
    int position = getPosition();
    systemGlobal.getSketchTopTabFragment().setPageNo(position);
    String textStr =
        StringUtils.join(new String[] {String.valueOf(position + 1),
            getResources().getString(R.string.slash),
            systemGlobal.getSelectedDatumFile().getPageCount()});
    txtSearch.setText(textStr);
  }

  public boolean onTouch(View v, MotionEvent event) {
    // performClick is called so accessibility services see the touch as a click.
    v.performClick();
    // Only ACTION_DOWN on txt_search opens the page-number dialog; every path hides the menu and
    // returns true, so each touch on a watched view is consumed.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      switch (v.getId()) {
      case R.id.txt_search:
        DialogUtil.editTextAlert(getActivity(), txtSearch, systemGlobal, event);
        getSketchApplication().hideMenu();
        return true;
      default:
        getSketchApplication().hideMenu();
        return true;
      }
    default:
      getSketchApplication().hideMenu();
      return true;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    switch (item.getItemId()) {
    case R.id.action_bar_save:
      save();
      break;
    case R.id.action_bar_receive:
      setReceiveStatus(item);
      break;
    case R.id.action_bar_back:
      back(item);
      break;
    case R.id.action_bar_forward:
      forward(item);
      break;
    case R.id.action_bar_status:
      // Starts syncing only when online and a left fragment has been registered in SystemGlobal.
      if (systemGlobal.isOnline()) {
        if (systemGlobal.getSketchLeftFragment() != null) {
          systemGlobal.getSketchLeftFragment().startSyncProcess();
        }
      }
      break;
    case R.id.action_bar_sync:
      sync(item);
      break;
    case R.id.action_bar_download:
      // Unsaved changes need confirmation: OK throws away the serialized sketch, clears both
      // modified flags and opens the document list, while Cancel does nothing; when already saved,
      // the list opens right away after clearing.
      if (!systemGlobal.isSaved()) {
        alertDialogBuilder = new AlertDialog.Builder(systemGlobal.getContext());
        alertDialogBuilder.setTitle(R.string.confirm_title);
        alertDialogBuilder.setMessage(R.string.notsaved_message);
        alertDialogBuilder.setPositiveButton(R.string.confirm_ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                getSketchSerializeApplication().clearSerialize();
                systemGlobal.setSaveStatus(false);
                systemGlobal.getSketchTopTabFragment().setModifyed(false);
                getDatumApplication().showDatumListDialog();
              }
            });
        alertDialogBuilder.setNegativeButton(R.string.confirm_cancel,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {}
            });
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
      } else {
        getSketchSerializeApplication().clearSerialize();
        getDatumApplication().showDatumListDialog();
      }
      break;
    case R.id.action_bar_bookmark:
      getBookmarkApplication().showBookmarkDialog();
      break;
    case R.id.action_bar_help:
      help();
      break;
    }

    return super.onOptionsItemSelected(item);
  }

  private void back(MenuItem item) {
    // At position 0 the target -1 is rejected, so back stops at the first page.
    int currentPage = getPosition() - 1;
    if (currentPage >= 0) {
      putPosition(currentPage);
      // setCurrentItem fires onPageSelected, which stores the position again and refreshes the
      // text.
      viewPager.setCurrentItem(getPosition());
    }
  }

  /**
   * Moves only while the target is below the page count; position 9 of 10 gives 10, which is not
   * less than 10, so nothing happens, and a blank count also does nothing.
   */
  private void forward(MenuItem item) {
    String pageCountStr = systemGlobal.getSelectedDatumFile().getPageCount();
    if (!StringUtils.isBlank(pageCountStr)) {
      int pageCount = Integer.parseInt(pageCountStr);
      int currentPage = getPosition() + 1;
      if (pageCount > currentPage) {
        putPosition(currentPage);
        viewPager.setCurrentItem(getPosition());
      }
    }
  }

  /**
   * Visibility follows setting_use_sync, and the icon shows whether this device is the sync
   * parent.
   */
  private void initSync(MenuItem item) {
    if (SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences",
        "setting_use_sync")) {
      item.setVisible(true);
    } else {
      item.setVisible(false);
    }
    boolean isSyncParent =
        SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences",
            "is_sync_parent");
    if (isSyncParent) {
      item.setIcon(R.drawable.ic_sync_all);
    } else {
      item.setIcon(R.drawable.ic_sync_off);
    }
  }

  /**
   * Flips is_sync_parent and marks the mode on the status bar: the viewer_green colour when off
   * and red when on.
   */
  private void sync(MenuItem item) {
    boolean isSyncParent =
        SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences",
            "is_sync_parent");

    if (isSyncParent) {
      item.setIcon(R.drawable.ic_sync_off);
      SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences",
          "is_sync_parent", false);
      Log.d(TAG, getActivity().getString(R.string.sync_off));

      Window window = getActivity().getWindow();
      // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
      // setStatusBarColor take effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getActivity().getResources().getColor(R.color.viewer_green));
    } else {
      item.setIcon(R.drawable.ic_sync_all);
      SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences",
          "is_sync_parent", true);
      Log.d(TAG, getActivity().getString(R.string.sync_on));

      Window window = getActivity().getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.RED);

      // When single sync is set, turning parent mode on also sends a CONTROL_SYNC_OFF control,
      // using the same swap-and-restore of the tool parameters as the page-change listener.
      if (SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(),
          "jp.ne.talrorel_preferences", "setting_single_sync")) {
        SketchBaseParam sketchBaseParam = new SketchBaseParam();
        sketchBaseParam.setSketchType(SketchType.CONTROL_SYNC_OFF);
        SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
        systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
        getSketchSyncTransmitterApplication().startSyncProcess();
        systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
      }
    }

  }

  private void setstatus(MenuItem item) {
    statusItem = item;

    RequestParam requestParam = new RequestParam();
    requestParam.setContext(systemGlobal.getContext());
    requestParam.setRequestType(RequestType.STATUS_CHECK);

    int msgInterval =
        Integer.parseInt(SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
            "jp.ne.talrorel_preferences", "setting_receive_message_interval")) * 6000;

    if (ThreadUtil.isThreadAlreadyRun(TAG)) {
      receiverLoopThread = ThreadUtil.getCurrentThread(TAG);
      if (receiverLoopThread.isInterrupted()) {
        receiverLoopThread = new ReceiverLoopThread(requestParam, msgInterval, item);
      }
      receiverLoopThread.updateMenuItem(item);
    } else {
      receiverLoopThread = new ReceiverLoopThread(requestParam, msgInterval, item);
      receiverLoopThread.setName(TAG);
      receiverLoopThread.start();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (ObjectUtil.isEmpty(receiverLoopThread)) {
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (ObjectUtil.isEmpty(receiverLoopThread)) {
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (ObjectUtil.isEmpty(statusItem)) {
    }
  }

  /**
   * The icon shows whether a thread registered under SketchSyncFragment's simple name is running
   * in ThreadUtil.
   */
  private void initReceiveStatus(MenuItem item) {
    if (ThreadUtil.isThreadAlreadyRun(SketchSyncFragment.class.getSimpleName())) {
      item.setIcon(R.drawable.ic_receive_on);
    } else {
      item.setIcon(R.drawable.ic_receive_off);
    }
  }

  /**
   * A running thread that is waiting is woken and shown as on; a running thread that is not
   * waiting is interrupted, shown as off, and is_block_session_data is set; with no such thread
   * nothing changes.
   */
  private void setReceiveStatus(MenuItem item) {
    if (ThreadUtil.isThreadAlreadyRun(SketchSyncFragment.class.getSimpleName())) {
      if (ThreadUtil.isThreadWaiting(SketchSyncFragment.class.getSimpleName())) {
        ThreadUtil.notify(SketchSyncFragment.class.getSimpleName());
        item.setIcon(R.drawable.ic_receive_on);
      } else {
        ThreadUtil.interrupt(SketchSyncFragment.class.getSimpleName());
        item.setIcon(R.drawable.ic_receive_off);
        SharedPreferencesUtil.saveBooleanParam(getActivity(), Constants.Sync.class.getSimpleName(),
            "is_block_session_data", true);
      }
    }
  }

  /**
   * Keyed by the selected file name, so each document remembers its own page.
   */
  private void putPosition(int position) {
    SharedPreferencesUtil.saveIntegerParam(getActivity(),
        Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile(),
        position);
  }

  private int getPosition() {
    return SharedPreferencesUtil.loadIntegerParam(getActivity(),
        Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
  }

  /**
   * A new instance is made on each call, so no state carries over between uses; the other factory
   * methods below work the same way.
   */
  private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication() {
    return new SketchSyncTransmitterApplicationImpl();
  }

  private SketchApplication getSketchApplication() {
    return new SketchApplicationImpl(getActivity());
  }

  /**
   * Any status other than 200 shows the memo_save_msg1 alert; a 200 for a SAVE request updates the
   * stored objects' status for the current course and file and then reports completion, and other
   * request types are ignored.
   */
  public void onPostExcute(int responseStatus, RequestParam requestParam) {
    if (responseStatus != 200) {
      DialogUtil.alert(getActivity(), getString(R.string.memo_save_msg1));
    } else {

      RequestType requestType = requestParam.getRequestType();
      switch (requestType) {
      case SAVE:
        new DBSketchObjectApplicationImpl().updateObjectStatus(
            systemGlobal.getSelectedDatumFile().getCourseId(), systemGlobal.getSelectedDatumFile().getFile());
        DialogUtil.alert(getActivity(), getString(R.string.save_complete));
        break;
      default:
        break;
      }
    }
  }

  private void save() {
    // datumFileCheck returns true when no document is loaded, so this branch is the no-file case.
    if (datumFileCheck()) {
      DialogUtil.alert(getActivity(), getString(R.string.no_file_loaded));
    } else {
      ActionBarUtils.setActionBarStatus(getActivity().getActionBar(),
          systemGlobal.getSelectedDatumFile(), null, false);
      RequestParam requestParam = new RequestParam();
      requestParam.setContext(getActivity());

      String requestXml = getRequestXML(requestParam);

      requestParam.setXmlData(requestXml);
      requestParam.setRequestType(RequestType.SAVE);

      // Both modified flags are cleared before the request is sent, so they are already cleared
      // whatever the transfer result.
      systemGlobal.setSaveStatus(false);
      systemGlobal.getSketchTopTabFragment().setModifyed(false);

      // ネットワークが接続されている程度の確認
      if (systemGlobal.isOnline()) {
        TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask(this);
        transmitterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam);
      } else {
        DialogUtil.alert(getActivity(), getString(R.string.save_complete));
      }
    }
  }

  /**
   * Produces one XMLData element with UserID, CourseID, FileName and CourseSchID in that order;
   * for example a file "a&b.pdf" is written as "a&amp;b.pdf", and a null value becomes the text
   * "null" through String.valueOf.
   */
  private String getRequestXML(RequestParam requestParam) {
    StringBuilder xmlData = new StringBuilder("");
    xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<XMLData>");
    // values are escaped so that they cannot alter the XML structure
    xmlData.append("<UserID>")
        .append(StringEscapeUtils.escapeXml10(String.valueOf(systemGlobal.getUser().getUserId())))
        .append("</UserID>");
    xmlData.append("<CourseID>")
        .append(StringEscapeUtils.escapeXml10(
            String.valueOf(systemGlobal.getSelectedDatumFile().getCourseId())))
        .append("</CourseID>");
    xmlData
        .append("<FileName>")
        .append(StringEscapeUtils.escapeXml10(
            String.valueOf(systemGlobal.getSelectedDatumFile().getFile())))
        .append("</FileName>");
    xmlData.append("<CourseSchID>")
        .append(StringEscapeUtils.escapeXml10(
            String.valueOf(systemGlobal.getSelectedDatumFile().getCourseSchid())))
        .append("</CourseSchID>");
    xmlData.append("</XMLData>");
    return xmlData.toString();
  }

  /**
   * Returns true when the is_datum_file_loaded flag is false, meaning no document is loaded.
   */
  private boolean datumFileCheck() {
    boolean isDatumFileLoaded =
        SharedPreferencesUtil.loadBooleanParam(getActivity(),
            Constants.Config.class.getSimpleName(), "is_datum_file_loaded");
    return !isDatumFileLoaded;
  }

  private void help() {
    // Sets is_relogin to false before opening help.
    SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
        Constants.Config.class.getSimpleName(), "is_relogin", false);
    Intent intent = new Intent(getActivity(), WebViewActivity.class);
    String url = "file:///android_asset/help/index1.htm";
    intent.putExtra("help_url", url);
    // FLAG_ACTIVITY_CLEAR_TOP reuses a help activity already in the task and closes the activities
    // above it instead of stacking another one.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  public SketchViewPagerAdapter getSketchViewPagerAdapter() {
    return sketchViewPagerAdapter;
  }

  /**
   * getFragmentManager is the manager that hosts this fragment, not the child manager used for the
   * pages, so these dialogs belong to the host.
   */
  private DatumApplication getDatumApplication() {
    return new DatumApplicationImpl(getFragmentManager());
  }

  private BookmarkApplication getBookmarkApplication() {
    return new BookmarkApplicationImpl(getFragmentManager());
  }

  private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
    return new SketchAnnotationDialogApplicationImpl();
  }

  private SketchSerializeApplication getSketchSerializeApplication() {
    return new SketchSerializeApplicationImpl();
  }

}
