/*
 * Builds a growth summary dialog for one stock. onCreateView reads net profit margin, annual EPS,
 * a revenue figure and the stock profile through GrowthStrategy and DBHelper. From these it
 * derives an estimated EPS and a PEG value, then writes each result into a bound TextView.
 * Percentages are computed with BigDecimal: negative ones use the text_highlight color and the
 * rest use text_normal, and any missing input shows the value_unavailable string. All work runs
 * synchronously in onCreateView, so every figure reflects the local data at the moment the view is
 * created.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterPriceRange;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.strategy.GrowthStrategy;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class FragmentGrowth extends BaseDialogFragment {
    @BindView(R.id.fg_avg_npm_textview)
    TextView avgNPMTextView;
    @BindView(R.id.fg_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fg_current_eps_textview)
    TextView curEPSTextView;
    @BindView(R.id.fg_current_revenue_textview)
    TextView curRevenueTextView;
    @BindView(R.id.fg_est_eps_textview)
    TextView estEPSTextView;
    @BindView(R.id.fg_est_revenue_textview)
    TextView estRevenueTextView;
    @BindView(R.id.fg_peg_textview)
    TextView pegTextView;
    @BindView(R.id.fg_fcfr_textview)
    TextView fcfrTextView;
    @BindView(R.id.fg_free_cash_textview)
    TextView freeCashTextView;
    @BindView(R.id.fg_invest_capital_textview)
    TextView investCapTextView;
    @BindView(R.id.fg_eps_ratio_textview)
    TextView epsRateTextView;
    @BindView(R.id.fg_revenue_ratio_textview)
    TextView revenueRateTextView;

    /**
     * Stock id for every lookup. onCreateView sets it from the arguments or the saved state, and
     * onSaveInstanceState writes it back so it survives recreation.
     */
    private String stockId;
    /**
     * Cached so that repeated onCreateDialog calls return the same configured dialog.
     */
    private Dialog dialog;

    /**
     * Stores the id under the "STOCK" key, which onCreateView reads and onSaveInstanceState
     * writes. Changing the key in one place requires changing it in all three.
     */
    public static FragmentGrowth newInstance(String stockId) {
        FragmentGrowth fragmentNews = new FragmentGrowth();
        Bundle args = new Bundle();
        args.putString("STOCK", stockId);
        fragmentNews.setArguments(args);
        return fragmentNews;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STOCK", stockId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_growth, this);
        if (getArguments() != null) {
            stockId = getArguments().getString("STOCK");
        }
        // Runs after the arguments check, so a saved id, when present, takes precedence over the
        // original argument.
        if (savedInstanceState != null) {
            stockId = savedInstanceState.getString("STOCK");
        }
        View v = inflater.inflate(R.layout.fragment_growth, container, false);
        // Binding must happen before any annotated field is used below, because until then those
        // fields are null.
        ButterKnife.bind(this, v);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts empty and only receives price ranges further down when both EPS
        // values are known; otherwise the list stays blank.
        AdapterPriceRange adapter = new AdapterPriceRange(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);


        // These lookups run inside onCreateView on the main thread, and each result is checked for
        // null further down before it is displayed.
        BigDecimal averageNPM = GrowthStrategy.getAverageNetProfitMargin(context, stockId);

        BigDecimal currentAnnualEPS = GrowthStrategy.getAnnualEps(context, stockId);

        BigDecimal revenueGrowth = GrowthStrategy.getRevenueGrowthRate(context, stockId);

        StockProfile stockProfile = DBHelper.getStockProfile(context, stockId);

        // Both stay null when no stock profile exists, which sends the EPS rate and PEG sections
        // to their unavailable branches.
        BigDecimal estimatedEPS = null;
        BigDecimal peg;

        if (stockProfile != null) {
            //以平均淨利率、營收與股本估算每股盈餘
            estimatedEPS = GrowthStrategy.calcFairPrice(context, stockId, averageNPM, revenueGrowth, stockProfile.capital);

            peg = GrowthStrategy.calcPegPrice(context, stockId, currentAnnualEPS, estimatedEPS);
        } else {
            peg = null;
        }

        BigDecimal currentRevenue = GrowthStrategy.getPriorMonthAccumulatedRevenue(context, stockId);

        if (averageNPM != null) {
            // Formats the BigDecimal with two decimals and a literal percent sign in the device
            // locale, rounding half-up: 12.345 becomes "12.35%".
            avgNPMTextView.setText(String.format(Locale.getDefault(), "%.2f%%", averageNPM));
        } else {
            avgNPMTextView.setText(R.string.value_unavailable);
        }

        if (currentAnnualEPS != null && estimatedEPS != null) {
            adapter.setItems(GrowthStrategy.getPriceRangesAt(context, stockId, currentAnnualEPS, estimatedEPS));

            //每股盈餘起始
            curEPSTextView.setText(String.format(Locale.getDefault(), "%.2f", currentAnnualEPS));

            //預估每股盈餘
            estEPSTextView.setText(String.format(Locale.getDefault(), "%.2f", estimatedEPS));

            BigDecimal hundred = new BigDecimal(100);
            // Dividing by a zero BigDecimal would throw ArithmeticException, so a zero current EPS
            // shows the unavailable text instead of a rate.
            if (currentAnnualEPS.signum() == 0) {
                epsRateTextView.setText(R.string.value_unavailable);
                epsRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            } else {
                // Percentage change kept to four decimals with half-up rounding. Current 2.00 and
                // estimated 2.50 give 0.50 times 100 / 2.00 = 25.0000, shown as "+25.00%".
                BigDecimal epsGrowth = estimatedEPS.subtract(currentAnnualEPS).multiply(hundred).divide(currentAnnualEPS, 4, BigDecimal.ROUND_HALF_UP);
                // Only a negative change uses the highlight color, and its minus sign comes from
                // the formatting. Zero and positive changes get an explicit plus, so no change
                // shows as "+0.00%".
                if(epsGrowth.compareTo(BigDecimal.ZERO) < 0){
                    epsRateTextView.setText(String.format(Locale.getDefault(), "%.2f%%", epsGrowth));
                    epsRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
                }else{
                    epsRateTextView.setText(String.format(Locale.getDefault(), "+%.2f%%", epsGrowth));
                    epsRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                }
            }
        }else{
            curEPSTextView.setText(R.string.value_unavailable);
            curEPSTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));

            estEPSTextView.setText(R.string.value_unavailable);
            epsRateTextView.setText(R.string.value_unavailable);
            epsRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
        }

        // Whole-number format with grouping separators, so 1234567 shows as "1,234,567" and any
        // fraction is rounded away.
        DecimalFormat formatter = new DecimalFormat("#,###");
        //當前營收
        if (currentRevenue != null) {
            curRevenueTextView.setText(formatter.format(currentRevenue));
        }else{
            curRevenueTextView.setText(R.string.value_unavailable);
        }

        // The value from getRevenueGrowthRate is shown in the estimated-revenue view and compared
        // with currentRevenue exactly like the EPS pair: 1,000 against 1,200 yields "+20.00%".
        if (revenueGrowth != null) {
            estRevenueTextView.setText(formatter.format(revenueGrowth));
            BigDecimal hundred = new BigDecimal(100);
            if (currentRevenue.signum() == 0) {
                revenueRateTextView.setText(R.string.value_unavailable);
                revenueRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            } else {
                BigDecimal revGrowth = revenueGrowth.subtract(currentRevenue).multiply(hundred).divide(currentRevenue, 4, BigDecimal.ROUND_HALF_UP);
                if(revGrowth.compareTo(BigDecimal.ZERO) < 0){
                    revenueRateTextView.setText(String.format(Locale.getDefault(), "%.2f%%", revGrowth));
                    revenueRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
                }else{
                    revenueRateTextView.setText(String.format(Locale.getDefault(), "+%.2f%%", revGrowth));
                    revenueRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                }
            }
        }else{
            estRevenueTextView.setText(R.string.value_unavailable);
            revenueRateTextView.setText(R.string.value_unavailable);
            revenueRateTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
        }


        // PEG is shown only when it is strictly positive; null, zero and negative values all show
        // the unavailable text.
        if (peg != null && peg.compareTo(BigDecimal.ZERO) > 0)
            pegTextView.setText(String.format(Locale.getDefault(), "%.2f", peg));
        else
            pegTextView.setText(R.string.value_unavailable);

        // Both sums are displayed in whole-number format and feed the ratio computed below.
        BigDecimal totalInvestCap = DBHelper.getBalanceSheetSum(context, stockId);
        BigDecimal freeCashTotal = DBHelper.getCashFlowSum(context, stockId);

        freeCashTextView.setText(formatter.format(freeCashTotal));
        investCapTextView.setText(formatter.format(totalInvestCap));

        // The ratio is computed only for a positive capital sum, which also avoids division by
        // zero. Free cash 500 over capital 2,000 gives 500 times 100 / 2,000 = 25.0000, shown as
        // "25.00" with no percent sign.
        if (totalInvestCap.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal hundred = new BigDecimal(100);
            fcfrTextView.setText(String.format(Locale.getDefault(), "%.2f", freeCashTotal.multiply(hundred).divide(totalInvestCap, 4, BigDecimal.ROUND_HALF_UP)));
        } else {
            fcfrTextView.setText(R.string.value_unavailable);
        }
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates and configures the dialog once: a touch outside cancels it, and GTools stretches
        // the window to full height.
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            GTools.setWindowFullHeight(dialog.getWindow());
        }
        return dialog;
    }
}
