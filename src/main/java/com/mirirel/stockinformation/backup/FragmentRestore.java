/*
 * Lists, creates, restores and deletes backup CSV files kept in a local folder or in a linked
 * Dropbox account, and turns a chosen backup back into database rows. The backup list is built by
 * loadBackupList, which runs only through checkPermission, so it waits for both Dropbox
 * authentication and the storage and location permissions. backupItems is the list shown by the
 * adapter; selectedItems tracks the highlighted entries, and the restore and delete buttons follow
 * its size. buildBackupCsv writes tagged rows ([S], [M], [C], [T], [U]) that importBackupData
 * reads back. Every network, file and database step runs inside a CommonAsyncTask with its own
 * progress indicator.
 */
package com.mirirel.stockinformation.backup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.v2.files.Metadata;
import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.AdapterBackupItem;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.dataclass.TradeRecord;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dropbox.DropboxHelper;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FragmentRestore extends BaseFragment
    implements EasyPermissions.PermissionCallbacks {

  /**
   * Built once when the class loads, from the external storage root; local backups are written to,
   * listed from and deleted inside this folder.
   */
  public static final String backupDirectory = Environment
      .getExternalStorageDirectory().getAbsolutePath() + "/stockinfo/";
  /**
   * Position in this array is the index written after the [U] tag, so a [U] row's number must be 0
   * to 4 to find a key on import.
   */
  private static String[] userDefineUrlKeys = {"user_define_url_1", "user_define_url_2",
      "user_define_url_3", "user_define_url_4", "user_define_url_5"};

  private DropboxHelper dropboxHelper = null;
  private Button restoreButton;
  private Button deleteButton;

  @BindView(R.id.fr_recyclerview)
  RecyclerView backupRecyclerView;

  /**
   * Selection state: an item is in selectedItems exactly when its highlighted flag is true, which
   * the click handler keeps in step.
   */
  private AdapterBackupItem adapter;
  private ArrayList<AdapterBackupItem.BackupItem> backupItems;
  private ArrayList<String> backupDates;
  private ArrayList<AdapterBackupItem.BackupItem> selectedItems;
  /**
   * Filled on a background thread by the Dropbox listing task and read back in its completion
   * step; it is cleared before each new listing so entries do not pile up.
   */
  private ArrayList<Metadata> dropboxFiles;

  /**
   * Orders items by time string, newest first, for both local and Dropbox entries.
   */
  private Comparator<AdapterBackupItem.BackupItem> itemComparator = (item1, item2) -> {
    return compareByDate(item1, item2);
  };

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // The fragment layout is added to the base view before binding, so the BindView field can be
    // found inside it.
    addMainLayout(R.layout.fragment_restore);
    ButterKnife.bind(this, view);

    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    adapter = new AdapterBackupItem(getActivity());
    backupRecyclerView.setLayoutManager(layoutManager);
    backupRecyclerView.setAdapter(adapter);
    selectedItems = new ArrayList<>();
    dropboxFiles = new ArrayList<>();

    // A tap toggles highlighting; restore needs exactly one selected backup, while delete accepts
    // one or more.
    adapter.setRecyclerViewClick(new RecyclerViewClick() {
      @Override
      public void onClick(View view, int position) {
        AdapterBackupItem.BackupItem item = backupItems.get(position);
        item.highlighted = !item.highlighted;
        if (item.highlighted) {
          selectedItems.add(item);
        } else {
          selectedItems.remove(item);
        }
        restoreButton.setEnabled(selectedItems.size() == 1);
        deleteButton.setEnabled(selectedItems.size() > 0);
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onLongClick(View view, int position) {

      }
    });

    // loadBackupList later changes this same list in place and then sends the adapter range or
    // full change notifications.
    backupItems = new ArrayList<>();
    adapter.setItems(backupItems);
    backupDates = new ArrayList<>();

    getOptionViews();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Authenticates only the first time the fragment resumes; later resumes reuse the helper, and
    // a shown-again fragment refreshes through onHiddenChanged instead.
    if (dropboxHelper == null) {
      dropboxHelper = DropboxHelper.getInstance();
      dropboxHelper.authenticate(getActivity(),
          true, (result) -> onDropboxReady(result));
    }
  }

  /**
   * The result is not checked, so local backups are listed even when Dropbox authentication did
   * not succeed.
   */
  private void onDropboxReady(boolean result) {
    checkPermission();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // A true "state-changed" flag makes the fragment authenticate again and reload the list when
      // it is shown; clearing the flag first keeps this to one reload per change.
      SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
      boolean stateChanged = prefs.getBoolean("state-changed", false);
      if (stateChanged) {
        DropboxHelper.clearStateChanged(context);
        dropboxHelper.authenticate(getActivity(),
            false, (result) -> onDropboxRefreshed(result));
      }
    }
  }

  private void onDropboxRefreshed(boolean result) {
    checkPermission();
  }

  /**
   * Both option buttons start disabled, because nothing is selected until the user taps a row.
   */
  private void getOptionViews() {
    restoreButton = addTextOption(
        getString(R.string.restore), (v) -> onRestoreClick(v));
    deleteButton = addTextOption(
        getString(R.string.delete), (v) -> onDeleteClick(v));
    setRightButton(getString(R.string.backup), (v) -> onBackupClick(v));
    restoreButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

  private void onRestoreClick(View view) {
    if (selectedItems != null && selectedItems.size() > 0) {
      // Only the first selection is used; the restore button is enabled only when one item is
      // selected.
      AdapterBackupItem.BackupItem item = selectedItems.get(0);
      switch (item.type) {
        case LOCAL:
          new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
              R.string.restoring, new CommonAsyncTask.OnTask() {
                @Override
                public void execute(Handler handler) {
                  // For a local item, name holds the full file path set by loadBackupList, so it
                  // can be read directly.
                  importBackupData(context,
                      GTools.readFileToString(item.name), null);
                }

                @Override
                public void onComplete() {
                  ((MainActivity)getActivity()).showFragment(FragmentUserStockList.class);
                }
              }, this).execute();
          break;
        case DROPBOX:
          // Shared by the two callbacks: the background step fills it and the completion step
          // imports it.
          StringBuilder content = new StringBuilder();
          new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
              R.string.restoring, new CommonAsyncTask.OnTask() {
            private boolean failed = false;

            @Override
            public void execute(Handler handler) {
              String downloaded = dropboxHelper.downloadText(item.metadata);
              // A null download sets the flag, and the completion step then skips the import.
              failed = downloaded == null;
              content.append(downloaded);
            }

            @Override
            public void onComplete() {
              // A failed download imports nothing: the import first removes the stored groups and
              // stocks.
              if (failed) {
                return;
              }
              importBackupData(context,
                  content.toString(), null);
              ((MainActivity)getActivity()).showFragment(FragmentUserStockList.class);
            }
          }, this).execute();
          break;
      }
    }
  }

  private void onDeleteClick(View view) {
    new MaterialDialog.Builder(context)
        .title(R.string.delete)
        .content(R.string.message_delete_backup)
        .positiveText(R.string.submit)
        .onPositive((dialog, which) -> onDeleteConfirmed(dialog, which))
        .negativeText(R.string.cancel)
        .show();
  }

  private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
    if (selectedItems.size() > 0) {
      // Each selected item is removed from the list and deleted one by one; the adapter is told
      // once after the loop, then the selection is emptied.
      for (AdapterBackupItem.BackupItem item : selectedItems) {
        backupItems.remove(item);
        deleteBackupItem(item);
      }
      adapter.notifyDataSetChanged();
      selectedItems.clear();
    }
  }

  private void onBackupClick(View view) {
    // Without a linked account the local backup starts at once; if it throws, the user is sent to
    // the app settings to grant permissions.
    if (dropboxHelper == null || !dropboxHelper.isLinked(context)) {
      try {
        startLocalBackup();
      } catch (Exception e) {
        e.printStackTrace();
        GTools.showCenteredToast(context,
            getString(R.string.message_set_permission));
        GTools.openAppSettings(context);
      }
    } else {
      // With a linked account the user picks where to back up: positive means Dropbox, negative
      // means local storage, and neutral cancels.
      new MaterialDialog.Builder(context)
          .content(R.string.message_backup)
          .positiveText(R.string.dropbox_backup)
          .onPositive((dialog, which) -> onDropboxBackupChosen(dialog, which))
          .negativeText(R.string.local_backup)
          .onNegative((dialog, which) -> onLocalBackupChosen(dialog, which))
          .neutralText(R.string.cancel)
          .show();
    }
  }

  private void onDropboxBackupChosen(MaterialDialog dialog, DialogAction which) {
    startDropboxBackup();
  }

  private void onLocalBackupChosen( MaterialDialog dialog, DialogAction which) {

    try {
      startLocalBackup();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadBackupList() {
    // Resets the selection and empties the visible list before scanning, so a reload starts from
    // nothing.
    restoreButton.setEnabled(false);
    deleteButton.setEnabled(false);
    selectedItems.clear();
    if (backupItems.size() > 0) {
      int count = backupItems.size();
      backupItems.clear();
      adapter.notifyItemRangeRemoved(0, count);
    }
    dropboxFiles.clear();
    File dir = new File(backupDirectory);
    if (dir.isDirectory()) {
      String[] files = dir.list();
      if (files != null) {
        for (String file : files) {
          if (file.startsWith(getString(R.string.db_file_prefix) + "_")) {
            // A name such as prefix_yyyy_MM_dd_HH_mm_ss.csv splits into the prefix, six date and
            // time parts and "csv", eight parts in all, if the prefix itself holds no underscore
            // or dot.
            String[] terms = file.split("[_\\.]");
            if (terms.length == 8) {
              AdapterBackupItem.BackupItem item = new AdapterBackupItem.BackupItem();
              item.type = AdapterBackupItem.BackupType.LOCAL;
              // Parts 1 to 6 become "yyyy/MM/dd HH:mm:ss"; each part is zero-padded, so comparing
              // the strings orders them by time.
              item.time = String.format("%s/%s/%s %s:%s:%s",
                  terms[1], terms[2], terms[3], terms[4], terms[5], terms[6]);
              item.name = backupDirectory + file;
              backupItems.add(item);
              backupDates.add(item.time);
            }
          }
        }
        Collections.sort(backupItems, itemComparator);
        adapter.notifyItemRangeInserted(0, backupItems.size());
      }
    }
    // The Dropbox listing runs on a background task, so local entries appear first and Dropbox
    // entries are merged in when it finishes.
    if (dropboxHelper.isLinked(context)) {
      new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
          R.string.loading, new CommonAsyncTask.OnTask() {
        @Override
        public void execute(Handler handler) {
          if (dropboxFiles != null) {
            List<Metadata> items = dropboxHelper.listFolder(context, "");
            if (items != null && items.size() > 0) {
              dropboxFiles.addAll(items);
            }
          }
        }

        @Override
        public void onComplete() {
          if (dropboxFiles != null && dropboxFiles.size() > 0) {
            for (Metadata file : dropboxFiles) {
              // Dropbox paths are lowercase with a leading slash, so the first split part is
              // "/prefix" and the date parts again fill indexes 1 to 6.
              if (file.getPathLower().startsWith("/" + getString(R.string.db_file_prefix) + "_")) {
                String[] terms = file.getPathLower().split("[_\\.]");
                if (terms.length >= 8) {
                  AdapterBackupItem.BackupItem item = new AdapterBackupItem.BackupItem();
                  item.type = AdapterBackupItem.BackupType.DROPBOX;
                  item.time = String.format("%s/%s/%s %s:%s:%s",
                      terms[1], terms[2], terms[3], terms[4], terms[5], terms[6]);
                  item.metadata = file;
                  backupItems.add(item);
                  backupDates.add(item.time);
                }
              }
            }
            // Sorting again after the merge puts local and Dropbox entries into one newest-first
            // order.
            Collections.sort(backupItems, itemComparator);
            if (backupItems.size() > 0) {
              adapter.notifyDataSetChanged();
            }
          }
        }
      }, this).execute();
    }
  }

  private static int compareByDate(AdapterBackupItem.BackupItem item1,
      AdapterBackupItem.BackupItem item2) {
    // Arguments are swapped against natural order: a later time string compares greater, so the
    // later item sorts first.
    return item2.time.compareTo(item1.time);
  }

  /**
   * EasyPermissions calls this method again once every permission for request code 101 is granted,
   * and the list then loads.
   */
  @AfterPermissionGranted(101)
  public void checkPermission() {
    if (EasyPermissions.hasPermissions(context,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION)) {
      loadBackupList();
    } else {
      EasyPermissions.requestPermissions(this,
          getString(R.string.message_permission_request),
          101,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    // Shows the settings dialog only when a permission is permanently denied; otherwise the denial
    // is ignored and the list stays empty.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      new AppSettingsDialog.Builder(this).build().show();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    loadBackupList();
  }

  /**
   * Deletion comes before parsing, and a row that fails to parse throws out of this method,
   * leaving the rows before it already written.
   */
  private static void importBackupData(Context context, String content, ProgressDialog progress) {
    DBHelper.removeGroup(context, -1L);
    DBHelper.removeUserStock(context, -1L, null);
    DBHelper.deleteReportMark(context, null, 0L, null);
    // Each row is a list of cells; a tagged first cell such as "[S]id" holds the tag letter at
    // index 1 and the key from index 3 on.
    ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
    ArrayList<TradeRecord> tradeRecords = new ArrayList<>();

    int counter = 0;
    for (ArrayList<String> row : data) {
      // Both callers pass null, so this progress update runs only when a dialog is passed in.
      if (progress != null) {
        progress.setProgress(counter);
        progress.setMax(data.size());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      }
      // Tagged rows: [S] user stock, [M] report mark, [C] stock comment, [T] trade record, [U] user-defined URL
      if (row.size() > 0 && row.get(0).startsWith("[") && row.get(0).contains("]")) {
        switch (row.get(0).substring(1, 2)) {
          // [M] row: timestamp millis after the tag, then stock, field, period millis and comment.
          case "M":
            Calendar date = Calendar.getInstance();
            Calendar timestamp = Calendar.getInstance();
            timestamp.setTimeInMillis(Long.parseLong(row.get(0).substring(3)));
            String stock = row.get(1);
            String field = row.get(2);
            date.setTimeInMillis(Long.parseLong(row.get(3)));
            String comment = row.get(4);
            // A comment cell that is just two quote characters stands for an empty comment.
            if (comment.equals("\"\"")) {
              comment = "";
            }
            DBHelper.saveReportMarkAt(context, stock,
                date.getTimeInMillis(), field, comment, timestamp.getTimeInMillis());
            break;
          case "S":
            // [S] row: amount, cost, group name and an optional hex color; a group unknown by name
            // is created first.
            int amount = Integer.parseInt(row.get(1));
            double cost = Double.parseDouble(row.get(2));
            String group = row.get(3);
            long gid = DBHelper.getGroupIdByName(context, group);
            if (gid < 0) {
              gid = DBHelper.insertGroupByName(context, group);
            }
            // The amount and cost are written only when adding the stock succeeds.
            if (DBHelper.addUserStock(context, gid, row.get(0).substring(3))) {
              DBHelper.updateUserStock(context, gid,
                  row.get(0).substring(3), amount, cost);
            }
            if (row.size() > 4) {
              try {
                // The color is parsed as base 16, so "FF8800" gives 0xFF8800; a malformed value
                // only skips the color update.
                int color = Integer.parseInt(row.get(4), 16);
                DBHelper.updateGroup(context, gid, group, color);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            break;
          case "T":
            String orderId = row.get(0).substring(3);
            // [T] date cell is yyyyMMdd: characters 0 to 3 are the year, 4 to 5 the month and 6 to
            // 7 the day.
            Calendar date2 = GTools.todayMidnight();
            // The backup stores a 1-based month, Calendar expects a 0-based one
            date2.set(Integer.parseInt(row.get(1).substring(0, 4)),
                Integer.parseInt(row.get(1).substring(4, 6)) - 1,
                Integer.parseInt(row.get(1).substring(6, 8)));
            String stockId = row.get(2);
            TradeRecord.TRADE_TYPE type = TradeRecord.TRADE_TYPE.get(row.get(3));
            BigDecimal price = new BigDecimal(row.get(4));
            int share = Integer.parseInt(row.get(5));
            int charge = Integer.parseInt(row.get(6));
            int balance = Integer.parseInt(row.get(7));
            String comment2 = row.get(8);
            if (comment2.equals("\"\"")) {
              comment2 = "";
            }
            int fee = Integer.parseInt(row.get(9));
            int tax = Integer.parseInt(row.get(10));
            int interest = Integer.parseInt(row.get(11));
            int lending = Integer.parseInt(row.get(12));
            // Trade records are gathered here and saved in one batch after the loop.
            tradeRecords.add(new TradeRecord(stockId, date2, orderId, price,
                share, charge, balance, fee, tax, interest, lending, type, comment2));
            break;
          case "C":
            // [C] row: stock key from the tag, an integer strategy code and the comment text.
            DBHelper.setStrategy(context, row.get(0).substring(3),
                UserStock.STRATEGY.get(Integer.parseInt(row.get(1))), row.get(2));
            break;
          case "U":
            // [U] row needs at least two labels; a missing third becomes "", so ["[U]2","a","b"]
            // stores "a_GAP_b_GAP_" under user_define_url_3.
            if (row.size() > 2) {
              String index = row.get(0).substring(3);
              String label1 = row.get(1);
              String label2 = row.get(2);
              String label3 = (row.size() > 3 ? row.get(3) : "");
              try {
                int i = Integer.parseInt(index);
                DBHelper.setUserConf(context,
                    userDefineUrlKeys[i],
                    0L,
                    String.format("%s_GAP_%s_GAP_%s", label1, label2, label3));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            break;
        }
      } else if (row.size() == 3) {
        int amount = Integer.parseInt(row.get(1));
        double cost = Double.parseDouble(row.get(2));
        long defaultGroupId = (int) DBHelper.getDefaultGroupId(context);
        if (DBHelper.addUserStock(context, defaultGroupId, row.get(0))) {
          DBHelper.updateUserStock(context, defaultGroupId, row.get(0), amount, cost);
        }
      } else if (row.size() == 4) {
        int amount = Integer.parseInt(row.get(1));
        double cost = Double.parseDouble(row.get(2));
        String group = row.get(3);
        long gid = DBHelper.getGroupIdByName(context, group);
        if (gid < 0) {
          gid = DBHelper.insertGroupByName(context, group);
        }
        if (DBHelper.addUserStock(context, gid, row.get(0))) {
          DBHelper.updateUserStock(context, gid, row.get(0), amount, cost);
        }
      } else if (row.size() == 5) {
        Calendar date = Calendar.getInstance();
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(Long.parseLong(row.get(0)));
        String stock = row.get(1);
        String field = row.get(2);
        date.setTimeInMillis(Long.parseLong(row.get(3)));
        String comment = row.get(4);
        if (comment.equals("\"\"")) {
          comment = "";
        }
        DBHelper.saveReportMarkAt(context, stock,
            date.getTimeInMillis(), field, comment, timestamp.getTimeInMillis());
      }
      counter++;
    }
    // Skipped when no [T] rows were read, so an empty batch is never passed on.
    if (tradeRecords.size() > 0) {
      DBHelper.addTradeRecords(context, tradeRecords.toArray(new TradeRecord[0]));
    }
  }

  private String buildBackupCsv() {
    StringBuilder buf = new StringBuilder();
    ArrayList<KeyValuePair<Long, String>> groups =
        DBHelper.getGroupList(context);
    try {
      // The output starts with a byte order mark.
      buf.append("\ufeff");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    for (KeyValuePair<Long, String> pair : groups) {
      KeyValuePair<String, Integer> groupInfo =
          DBHelper.getGroupInfo(context, pair.getKey());
      for (UserStock userStock : UserStock.getUserStocks(context, pair.getKey())) {
        String costText = String.valueOf(userStock.cost);
        // Drops a trailing ".0", so a cost of 12.0 is written as 12, while 12.5 stays as written.
        if (costText.endsWith(".0")) {
          costText = costText.replace(".0", "");
        }
        // The color is masked to its low 24 bits and written as six uppercase hex digits, matching
        // the base-16 parse on import.
        buf.append(String.format(Locale.getDefault(),
            "[S]%s,%d,%s,%s,%06X\n",
            userStock.id, userStock.amount.intValue(), costText,
            groupInfo.getKey(), (groupInfo.getValue() & 0xffffff)));
      }
    }
    // Writes the timestamp, then the stock, field and period millis, in the same order
    // importBackupData reads them.
    for (MarkField mark : DBHelper.getReportMarks(context, (String) null, (String) null, (String) null)) {
      buf.append(String.format(
          "[M]%s,%s,%s,%s,\"%s\"\n",
          String.valueOf(mark.timestamp.getTimeInMillis()),
          mark.stock,
          mark.field,
          String.valueOf(mark.period.getTimeInMillis()),
          mark.comment));
    }
    Map<String, KeyValuePair<UserStock.STRATEGY, String>> commonts =
        DBHelper.getAllStockComments(context);
    for (String key : commonts.keySet()) {
      buf.append(String.format(Locale.getDefault(),
          "[C]%s,%d,\"%s\"\n",
          key,
          commonts.get(key).getKey().value,
          commonts.get(key).getValue()));
    }
    for (TradeRecord record : DBHelper.getTradeRecords(context, (String[]) null)) {
      SimpleDateFormat format =
          new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
      // Locale.US keeps a dot as the decimal point in the price; the yyyyMMdd date matches the
      // substrings the importer reads.
      buf.append(String.format(Locale.US,
          "[T]%s,%s,%s,%s,%.2f,%d,%d,%d,\"%s\",%d,%d,%d,%d\n",
          record.orderId, format.format(record.date.getTime()), record.stock,
          record.type.getName(), record.price.doubleValue(), record.amount,
          record.cost, record.balance, record.comment, record.fee,
          record.tax, record.interest, record.lendingCharge));
    }
    for (int i = 0; i < userDefineUrlKeys.length; i++) {
      KeyValuePair<Long, String> conf = DBHelper.getUserConfig(context, userDefineUrlKeys[i]);
      if (conf != null && conf.getValue() != null && conf.getValue().length() > 0) {
        // String.split drops trailing empty parts, so "a_GAP_b_GAP_" is written as two labels and
        // the importer supplies "" for the third.
        String[] values = conf.getValue().split("_GAP_");
        buf.append(String.format(Locale.getDefault(), "[U]%d", i));
        for (String value : values) {
          buf.append(",\"");
          buf.append(value);
          buf.append("\"");
        }
        buf.append("\n");
      }
    }
    return buf.toString();
  }

  private void startDropboxBackup() {
    new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
        R.string.backup_data, new CommonAsyncTask.OnTask() {
      private boolean failed = false;

      @Override
      public void execute(Handler handler) {
        String backup = buildBackupCsv();
        Calendar date = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
            Locale.getDefault());
        String dateString = format.format(date.getTime());
        // Name pattern "/prefix_yyyy_MM_dd_HH_mm_ss.csv" is what loadBackupList parses back into a
        // time.
        String backupFile = "/" + getString(R.string.db_file_prefix) + "_"
            + dateString + ".csv";
        failed = !dropboxHelper.uploadText(backupFile, backup);
      }

      @Override
      public void onComplete() {
        if (!failed) {
          GTools.showCenteredToast(context, getString(R.string.backup_done));
        }
        // The list reloads whether or not the upload worked; only the success toast depends on the
        // flag.
        loadBackupList();
      }
    }, this).execute();
  }

  private void startLocalBackup() {
    new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
        R.string.backup_data, new CommonAsyncTask.OnTask() {
      private boolean failed = false;

      @Override
      public void onComplete() {
        if (!failed) {
          GTools.showCenteredToast(context, getString(R.string.backup_done));
        }
        loadBackupList();
      }

      @Override
      public void execute(Handler handler) {
        String backup = buildBackupCsv();
        Calendar date = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
            Locale.getDefault());
        String dateString = format.format(date.getTime());

        File dir = new File(backupDirectory);
        // mkdir creates only the last folder level; if it cannot, opening the file below throws
        // and the failure flag is set.
        if (!dir.isDirectory()) {
          dir.mkdir();
        }

        String backupFile = backupDirectory +
            getString(R.string.db_file_prefix) + "_" + dateString + ".csv";
        try {
          // Opening with append set to false overwrites a file of the same name, and the try block
          // closes the stream.
          try (OutputStream os = new BufferedOutputStream(
              new FileOutputStream(backupFile, false))) {
            os.write(backup.getBytes());
            os.flush();
          }
          // Runs only after a successful write, so the media scanner sees the new file.
          GTools.notifyMediaScanner(context, backupFile, false);
        } catch (Exception e) {
          failed = true;
          e.printStackTrace();
        }
      }
    }, this).execute();
  }

  private void deleteBackupItem(AdapterBackupItem.BackupItem item) {
    // Local deletion runs at once on the calling thread; Dropbox deletion runs in a background
    // task and reports its result in a toast.
    if (item.type == AdapterBackupItem.BackupType.LOCAL) {
      boolean done = new File(item.name).delete();
      if (done) {
        GTools.notifyMediaScanner(context, item.name, false);
        GTools.showCenteredToast(context, getString(R.string.message_delete_success));
      } else {
        GTools.showCenteredToast(context, getString(R.string.message_delete_failed));
      }
    } else if (item.type == AdapterBackupItem.BackupType.DROPBOX) {
      new CommonAsyncTask(
          getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.deleting,
          new CommonAsyncTask.OnTaskWithResult() {
            @Override
            public Object onExecute(Handler handler) {
              return deleteFromDropbox(handler);
            }

            @Override
            public void onCompleted(Object result) {
              showDeleteResult((Boolean)result);
            }

            public void showDeleteResult(Boolean result) {
              if (result) {
                GTools.showCenteredToast(context, getString(R.string.message_delete_success));
              } else {
                GTools.showCenteredToast(context, getString(R.string.message_delete_failed));
              }
            }

            public Boolean deleteFromDropbox(Handler handler) {
              // The file is found by its lowercase path, taken from the metadata stored when the
              // list was loaded.
              return dropboxHelper.deleteFile(item.metadata.getPathLower());
            }
          })
      .execute();
    }
  }
}
