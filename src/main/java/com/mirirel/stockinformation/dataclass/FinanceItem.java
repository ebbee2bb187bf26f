/*
 * Holds one stock's financial figures for a year and quarter, readable and writable by
 * FINANCE_TYPE. Each FINANCE_TYPE constant carries a numeric value, a database field name, a view
 * id and a unit string id. setValue and getValue map each constant to its matching BigDecimal
 * field.
 */
package com.mirirel.stockinformation.dataclass;

import com.mirirel.stockinformation.R;

import java.math.BigDecimal;

public class FinanceItem {
    public enum FINANCE_TYPE {
        EPS(0, "eps", R.id.ifi_eps_textview, R.string.eps_unit),
        ROE(1, "roe", R.id.ifi_roe_textview, R.string.roe_unit),
        NET(2, "net", R.id.ifi_net_textview, R.string.net_unit),
        GPM(3, "pf", R.id.ifi_pf_textview, R.string.pf_unit),
        LOAN(4, "liabilities", R.id.ifi_loan_textview, R.string.loan_unit),
        OPM(5, "op_margin", R.id.ifi_op_margin_textview, R.string.op_margin_unit),
        CURR(6, "curr", R.id.ifi_curr_textview, R.string.curr_unit),
        QUIR(7, "quir", R.id.ifi_quir_textview, R.string.quir_unit),
        /**
         * NPM reuses R.string.pf_unit, the same unit string as GPM.
         */
        NPM(8, "npm", R.id.ifi_npm_textview, R.string.pf_unit);

        public String dbField;
        public int viewId;
        public int unitStrId;
        /**
         * Runs 0 to 8 in declaration order. It is set explicitly, so reordering the constants
         * changes their ordinal but not this value.
         */
        public int value;

        FINANCE_TYPE(int value, String dbField, int viewId, int unitId) {
            this.value = value;
            this.dbField = dbField;
            this.viewId = viewId;
            this.unitStrId = unitId;
        }

        /**
         * Builds a new array on every call, in declaration order, so a caller may change the
         * returned array without affecting others.
         */
        public static FINANCE_TYPE[] getItems() {
            return new FINANCE_TYPE[] { EPS, ROE, NET, GPM, LOAN, OPM, CURR, QUIR, NPM };
        }
    }
    public String stock;
    public BigDecimal eps;
    public BigDecimal roe;
    public BigDecimal net;
    public BigDecimal gpm;
    public BigDecimal opm;
    public BigDecimal npm;
    public BigDecimal loan;
    public BigDecimal curr;
    public BigDecimal quir;
    public int year;
    public int quar;
    public boolean isEmpty = false;

    /**
     * Every constant has its own branch; a null fType matches none of them and changes nothing.
     */
    public void setValue(FINANCE_TYPE fType, BigDecimal value) {
        if(fType == FINANCE_TYPE.EPS) {
            eps = value;
        } else if(fType == FINANCE_TYPE.ROE) {
            roe = value;
        } else if(fType == FINANCE_TYPE.NET) {
            net = value;
        } else if(fType == FINANCE_TYPE.GPM) {
            gpm = value;
        } else if(fType == FINANCE_TYPE.LOAN) {
            loan = value;
        } else if(fType == FINANCE_TYPE.OPM) {
            opm = value;
        } else if(fType == FINANCE_TYPE.NPM) {
            npm = value;
        } else if(fType == FINANCE_TYPE.CURR) {
            curr = value;
        } else if(fType == FINANCE_TYPE.QUIR) {
            quir = value;
        }
    }

    /**
     * Returns null when fType is null, and also when the matching field was never set.
     */
    public BigDecimal getValue(FINANCE_TYPE fType) {
        if(fType == FINANCE_TYPE.EPS) {
            return eps;
        } else if(fType == FINANCE_TYPE.ROE) {
            return roe;
        } else if(fType == FINANCE_TYPE.NET) {
            return net;
        } else if(fType == FINANCE_TYPE.GPM) {
            return gpm;
        } else if(fType == FINANCE_TYPE.LOAN) {
            return loan;
        } else if(fType == FINANCE_TYPE.OPM) {
            return opm;
        } else if(fType == FINANCE_TYPE.NPM) {
            return npm;
        } else if(fType == FINANCE_TYPE.CURR) {
            return curr;
        } else if(fType == FINANCE_TYPE.QUIR) {
            return quir;
        }
        return null;
    }
}
