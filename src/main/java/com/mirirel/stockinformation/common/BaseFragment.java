package com.mirirel.stockinformation.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;

import java.util.ArrayList;

/**
 * Base class for all fragments
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private Button rightButton;
    private ImageButton rightImageButton;
    private View upperLayout;
    private ArrayList<View> optionViews;
    private LinearLayout optionContainer;
    private LinearLayout mainLayout;
    protected MainActivity mainActivity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Assumes the host is a MainActivity; any other host throws ClassCastException here.
        this.mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        // Both references are null after detach. Option builders read context, so they must only
        // be called while attached.
        this.context = null;
        mainActivity = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must call super.onCreateView before addMainLayout or any option method,
        // because those methods use the views found here.
        rootView = inflater.inflate(R.layout.base_fragment, container, false);
        optionContainer = rootView.findViewById(R.id.bf_option_container);
        mainLayout = rootView.findViewById(R.id.bf_main_layout);
        rightButton = rootView.findViewById(R.id.bf_right_button);
        rightImageButton = rootView.findViewById(R.id.bf_right_imagebutton);
        upperLayout = rootView.findViewById(R.id.bf_upper_layout);

        // Right buttons start hidden and appear only when their setter is called. The upper bar's
        // visibility comes from the layout until an option is added.
        rightButton.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.GONE);
        optionViews = new ArrayList<>();

        return rootView;
    }

    /**
     * Inflate content layout based on given resource.
     * @param resourceLayoutId layout id to be inflated
     */
    protected void addMainLayout(int resourceLayoutId) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // With no parent, the root layout params of the inflated file are dropped, so the next
        // line sets MATCH_PARENT in both directions.
        View layoutView = inflater.inflate(resourceLayoutId, null);
        layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.addView(layoutView);
    }

    /**
     * Get an array of added option views.
     * @return Option view array
     */
    private View[] getOptionViews() {
        // Returns a snapshot array, so the option list may change while the caller iterates over
        // it.
        return optionViews.toArray(new View[0]);
    }

    /**
     * Add button to option area as option.
     * @param text text to be shown on option
     * @param clickInterface Interface to be called on option click
     * @return the created option view
     */
    public Button addTextOption(String text, Interfaces.ClickInterface clickInterface) {
        return addTextOption(text, clickInterface, false, false);
    }

    /**
     * Add a TextView based option and handle events accordingly.
     * @param text option text
     * @param clickInterface If not null, will trigger this action when onClick
     * @param highlightHit if true, show this option text highlighted
     * @param exclusive if other options should be reset to default color
     * @return the created Button option object
     */
    public Button addTextOption(String text, Interfaces.ClickInterface clickInterface, boolean highlightHit, boolean exclusive) {
        // The upper bar is shown lazily, on the first option added.
        if (upperLayout.getVisibility() == View.GONE) {
            upperLayout.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        Button optionView = (Button) inflater.inflate(R.layout.item_setting, optionContainer, false);
        optionView.setBackgroundResource(R.drawable.button_setting);
        optionView.setText(text);
        // The listener captures exclusive, so each option keeps its own behaviour. Options are
        // only ever added, never removed.
        optionView.setOnClickListener(v -> onTextOptionClick(clickInterface, optionView, exclusive, v));
        if (highlightHit) {
            optionView.setTextColor(ContextCompat.getColor(context, R.color.text_option_highlight));
        }
        optionContainer.addView(optionView);
        optionViews.add(optionView);
        return optionView;
    }

    /**
     * Handle TextView option click.
     * @param clickInterface Will call this interface onClick
     * @param optionView option view object
     * @param exclusive if other options should be reset to default color
     * @param clickView clicked view
     */
    private void onTextOptionClick(Interfaces.ClickInterface clickInterface, Button optionView, boolean exclusive, View clickView) {
        // The callback runs before recoloring, so it sees the colors from before the click.
        if (clickInterface != null)
            clickInterface.onClick(optionView);
        if (exclusive) {
            for (View v: getOptionViews()) {
                // Button extends TextView, so text options are recolored. ImageButton is not a
                // TextView, so icon options are left alone. The color is chosen by matching the
                // clicked view object itself.
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(ContextCompat.getColor(this.context, clickView == v? R.color.text_option_highlight : R.color.text_negative));
                }
            }
        }
    }

    /**
     * Set right button in option area as option.
     * @param text button text
     * @param clickInterface event listener
     * @return created button option
     */
    protected Button setRightButton(String text, @NonNull Interfaces.ClickInterface clickInterface) {
        // Calling this again replaces the text and listener on the same single button.
        if (upperLayout.getVisibility() == View.GONE) {
            upperLayout.setVisibility(View.VISIBLE);
        }
        rightButton.setText(text);
        rightButton.setOnClickListener(v -> onRightButtonClick(clickInterface, v));
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    /**
     * Handle event of right button click.
     * @param clickInterface callback to be inflated if right button click
     * @param view onClick call back
     */
    private void onRightButtonClick(Interfaces.ClickInterface clickInterface, View view) {
        clickInterface.onClick(rightButton);
    }

    /**
     * Add an option whose content is icon.
     * @param iconDrawable icon drawable
     * @param clickInterface listener to be added
     * @return created button option
     */
    public ImageButton addIconOption(Drawable iconDrawable,@NonNull Interfaces.ClickInterface clickInterface) {
        if (upperLayout.getVisibility() == View.GONE) {
            upperLayout.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        ImageButton optionView = (ImageButton) inflater.inflate(R.layout.item_setting_icon, optionContainer, false);
        optionView.setBackgroundResource(R.drawable.button_setting);
        optionView.setImageDrawable(iconDrawable);
        optionView.setOnClickListener(v -> onIconOptionClick(clickInterface, v));
        optionContainer.addView(optionView);
        optionViews.add(optionView);
        return optionView;
    }

    /**
     * Handle event of icon option click.
     * @param clickInterface Will call this interface onClick
     * @param view Clicked view object
     */
    private void onIconOptionClick(Interfaces.ClickInterface clickInterface, View view) {
        clickInterface.onClick(view);
    }

    /**
     * Set right button based on icon drawable.
     * @param iconDrawable icon drawable
     * @param clickInterface listener to be added
     * @return created button object
     */
    protected ImageButton setRightImageButton(Drawable iconDrawable,@NonNull Interfaces.ClickInterface clickInterface) {
        // Unlike the other option methods, this sets the upper bar visible unconditionally.
        upperLayout.setVisibility(View.VISIBLE);
        rightImageButton.setBackgroundResource(R.drawable.button_setting);
        rightImageButton.setImageDrawable(iconDrawable);
        rightImageButton.setOnClickListener(v -> onRightImageButtonClick(clickInterface, v));
        rightImageButton.setVisibility(View.VISIBLE);
        return rightImageButton;
    }

    /**
     * Handle right button click event.
     * @param clickInterface Interface to be added into right button
     * @param view Clicked view
     */
    private void onRightImageButtonClick(Interfaces.ClickInterface clickInterface, View view) {
        clickInterface.onClick(rightImageButton);
    }
}
