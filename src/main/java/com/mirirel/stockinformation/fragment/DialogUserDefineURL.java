/*
 * Dialog that edits five user-defined web address entries, each kept in DBHelper user config under
 * its own key as "name_GAP_prefix_GAP_suffix". The entries list mirrors the five stored values by
 * index and is reloaded for a slot after each save. A radio button picks the slot; choosing
 * another slot first saves the current edit texts, then loads the new slot into them. The paste
 * button and the web page grab both hand text and pasteHandler to Stock.pasteClip, and that
 * handler splits a string into prefix and suffix fields. Dismissing saves the current slot and
 * then notifies the listener.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.WebViewActivity;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 使用者自定義網址
 */

public class DialogUserDefineURL extends BaseDialogFragment {

    /**
     * These views are set when onCreateView calls ButterKnife.bind and are null before that and
     * after the binding's unbind.
     */
    @BindView(R.id.dud_name_edittext) EditText nameEditText;
    @BindView(R.id.dud_prefix_edittext) EditText prefixEditText;
    @BindView(R.id.dud_suffix_edittext) EditText suffixEditText;
    @BindView(R.id.dud_paste_button) Button pasteButton;
    @BindView(R.id.dud_geturl_button) ImageButton getUrlButton;
    @BindView(R.id.dud_close_button) Button closeButton;
    @BindView(R.id.dud_radio1) RadioGroup radioGroup1;
    @BindView(R.id.dud_radio2) RadioGroup radioGroup2;
    /**
     * List order matches prefKeys, so radioButtons.get(i) stands for slot i; onClick treats
     * buttons 1 to 3 as belonging to radioGroup1 and 4 to 5 to radioGroup2.
     */
    @BindViews({R.id.dud_radiobutton1, R.id.dud_radiobutton2,
            R.id.dud_radiobutton3, R.id.dud_radiobutton4,
            R.id.dud_radiobutton5}) List<RadioButton> radioButtons;

    private Interfaces.DialogDismiss dismissListener = null;
    /**
     * One element per prefKeys slot at the same index; an element may be null, and refreshFields
     * and splitEntry both check for that.
     */
    private ArrayList<KeyValuePair<Long, String>> entries;
    /**
     * -1 means no slot chosen yet; onCreateView turns it into 0, and from then on it must be 0 to
     * 4 because it indexes radioButtons, entries and prefKeys.
     */
    private int selectedIndex = -1;
    private String[] prefKeys = {"user_define_url_1", "user_define_url_2",
            "user_define_url_3", "user_define_url_4",
            "user_define_url_5"};

    /**
     * selectIndex may be negative (treated as slot 0) but must not exceed 4, or onCreateView fails
     * at radioButtons.get.
     */
    public static DialogUserDefineURL newInstance(int selectIndex,
                                                  Interfaces.DialogDismiss listener) {
        DialogUserDefineURL fragment = new DialogUserDefineURL();
        fragment.dismissListener = listener;
        fragment.selectedIndex = selectIndex;
        return fragment;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_url_define, container, false);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this, view);

        getUrlButton.setImageDrawable(GTools.buildGoogleIconBig(context, Icon.search, ContextCompat.getColor(context, R.color.icon_normal)));

        entries = new ArrayList<>();
        for(String key : prefKeys) {
            entries.add(DBHelper.getUserConfig(context, key));
        }

        String[] paramStr;
        // Only slots with a non-empty stored entry relabel their radio button. The others keep the
        // text from the layout.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) != null) {
                paramStr = splitEntry(entries.get(i));
                if (paramStr != null && paramStr[0].length() > 0) {
                    radioButtons.get(i).setText(paramStr[0]);
                }
            }
        }

        // A negative index from newInstance falls back to the first slot.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // All five are unchecked before one is checked, because a RadioGroup only clears buttons
        // inside itself and the five buttons span two groups.
        radioButtons.get(0).setChecked(false);
        radioButtons.get(1).setChecked(false);
        radioButtons.get(2).setChecked(false);
        radioButtons.get(3).setChecked(false);
        radioButtons.get(4).setChecked(false);
        radioButtons.get(selectedIndex).setChecked(true);

        // Needs entries loaded and selectedIndex in range, both done just above.
        refreshFields();

        return view;
    }

    @Override
    public android.app.Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
                    android.view.WindowManager.LayoutParams.FILL_PARENT);
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return dialog;
    }

    /**
     * Loads the selected slot into the three edit texts; a null entry clears all three. A stored
     * empty value splits into three empty parts, so the name field shows the website_name string
     * and prefix and suffix are blank.
     */
    private void refreshFields() {
        String[] paramStr;
        if (entries.get(selectedIndex) != null) {
            paramStr = splitEntry(entries.get(selectedIndex));
            if (paramStr != null) {
                nameEditText.setText(paramStr[0].length() == 0 ? getString(R.string.website_name) : paramStr[0]);
                prefixEditText.setText(paramStr[1]);
                if (paramStr.length > 2) {
                    suffixEditText.setText(paramStr[2]);
                } else {
                    suffixEditText.setText("");
                }
            }
        } else {
            nameEditText.setText("");
            prefixEditText.setText("");
            suffixEditText.setText("");
        }
    }

    /**
     * Splits a stored value on "_GAP_" into exactly three strings. "Quote_GAP_pre_GAP_post" gives
     * {"Quote","pre","post"}; "N_GAP_P_GAP_" gives {"N","P",""} because split drops trailing empty
     * parts; a value with fewer than two parts gives three empty strings. An empty name part
     * becomes the website_name string.
     */
    private String[] splitEntry(KeyValuePair<Long, String> entry) {
        if (entry != null) {
            String[] paramLine;
            String[] paramStr;
            paramStr = entry.getValue().split("_GAP_");

            String p1 = "";
            String p2 = "";
            String p3 = "";
            if (paramStr.length > 1) {
                p1 = paramStr[0].length() == 0 ? (getString(R.string.website_name)) : paramStr[0];
                p2 = paramStr[1];
                if (paramStr.length > 2) { p3 = paramStr[2]; }
            }

            paramLine = new String[] {p1, p2, p3};
            return paramLine;
        }

        return null;
    }

    @OnClick({R.id.dud_paste_button, R.id.dud_geturl_button, R.id.dud_close_button,
            R.id.dud_radiobutton1, R.id.dud_radiobutton2, R.id.dud_radiobutton3,
            R.id.dud_radiobutton4, R.id.dud_radiobutton5})
    void onClick (View view) {
        // For the radio cases the old slot is saved before selectedIndex changes; reversing those
        // two steps would write the old slot's text under the new slot's key.
        switch (view.getId()) {
            case R.id.dud_paste_button:
                String clip = GTools.getClipboardText(context);
                // Clipboard text is passed on together with pasteHandler, whose handleMessage
                // fills the prefix and suffix fields.
                Stock.pasteClip(getActivity(), clip, pasteHandler);
                break;
            case R.id.dud_geturl_button:
                // Opens WebViewActivity on the get_url_query address with the CATCH extra; its
                // result comes back to onActivityResult under request code 0.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", getString(R.string.get_url_query));
                intent.putExtra("CATCH", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.dud_close_button:
                dismiss();
                break;

            case R.id.dud_radiobutton1:
                saveSelected();
                selectedIndex = 0;
                refreshFields();
                // The other group is cleared so only one of the five buttons stays checked.
                radioGroup2.clearCheck();
                break;
            case R.id.dud_radiobutton2:
                saveSelected();
                selectedIndex = 1;
                refreshFields();
                radioGroup2.clearCheck();
                break;
            case R.id.dud_radiobutton3:
                saveSelected();
                selectedIndex = 2;
                refreshFields();
                radioGroup2.clearCheck();
                break;
            case R.id.dud_radiobutton4:
                saveSelected();
                selectedIndex = 3;
                refreshFields();
                radioGroup1.clearCheck();
                break;
            case R.id.dud_radiobutton5:
                saveSelected();
                selectedIndex = 4;
                refreshFields();
                radioGroup1.clearCheck();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saving comes before the listener call, so a listener that reads the stored config sees
        // the latest edit.
        saveSelected();
        if (dismissListener != null)
            dismissListener.onDismiss();

        super.onDismiss(dialog);
    }

    /**
     * Writes the edit texts to the selected slot's key. An empty prefix stores an empty string,
     * which clears the slot. A blank name becomes "#n" with n = selectedIndex + 1, so slot 2 with
     * prefix "pre" and suffix "post" stores "#3_GAP_pre_GAP_post".
     */
    private void saveSelected() {
        String value = "";
        if (prefixEditText.length() > 0) {
            String name = nameEditText.getText().toString();
            if (name.length() == 0) {
                name = String.format(Locale.getDefault(), "#%d", selectedIndex + 1);
            }
            value = String.format("%s_GAP_%s_GAP_%s",
                    name, prefixEditText.getText(), suffixEditText.getText());
        }

        DBHelper.setUserConf(context, prefKeys[selectedIndex], 0L, value);
        // Remove then insert at the same index keeps the list at five and reloads the element from
        // storage, so entries matches what was written.
        entries.remove(selectedIndex);
        entries.add(selectedIndex, DBHelper.getUserConfig(context, prefKeys[selectedIndex]));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is set to fill the screen again on every resume, after the layout given in
        // onCreateDialog.
        getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private Handler pasteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The string is split on a space, a bracketed number and a space: "pre [12] post"
            // gives prefix "pre" and suffix "post". With no such marker the whole string becomes
            // the prefix and the suffix is cleared.
            String preSufStr = (String) msg.obj;
            String[] s = preSufStr.split(" \\[\\d+\\] ");

            // The edit texts are null after unbind, so a message that arrives once the views are
            // gone changes nothing.
            if (prefixEditText != null && suffixEditText != null) {
                prefixEditText.setText(s[0]);
                if (s.length > 1) {
                    suffixEditText.setText(s[1]);
                } else {
                    suffixEditText.setText("");
                }
                // Pasted text always resets the name to the website_name string, so the user
                // renames it afterward.
                nameEditText.setText(R.string.website_name);
            }

            return true;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returned intent carrying a "URL" extra is used, whatever the request or result code.
        if (intent != null && intent.hasExtra("URL")) {
            Stock.pasteClip(getActivity(), intent.getStringExtra("URL"), pasteHandler);
        }
    }
}
