/*
 * Orders StockDividend rows by one column, chosen by an integer sort type given at construction:
 * stock id, price, year, cash or stock dividend, eps, cash-to-eps ratio, yield, cost yield,
 * totals, premium or held amount. compare casts its arguments and hands them to compareDividends,
 * whose if-else chain picks the key and the direction. Ascending branches call the first row's
 * compareTo and descending branches call the second row's. Most branches place rows lacking the
 * key last in either direction. Types 14 and 15 rank by the ratio cashPerEps computes, and types
 * 20 and 21 by cost yield minus yield.
 */
package com.mirirel.stockinformation.common.comparator;

import com.mirirel.stockinformation.dataclass.StockDividend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;

public class StockDividendComparator implements Comparator {

    /**
     * Set only by the constructor, so an instance keeps one key and one direction for its whole
     * life; a value without a branch makes every pair compare equal.
     */
    private int sortType;
    /**
     * Raw Comparator, so both arguments arrive as Object and are cast; any other type throws
     * ClassCastException before any comparison starts.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareDividends((StockDividend)o1, (StockDividend)o2);
    }

    /**
     * st is stored as given with no range check, so an unknown value silently produces the
     * all-equal ordering.
     */
    public StockDividendComparator(int st)
    {
        sortType = st;
    }

    // Even sort types sort descending and odd ones ascending, except type 0,
    // which sorts stock ids ascending. Entries with a value come before those without.
    public int compareDividends(StockDividend sd1, StockDividend sd2)
    {
        if (sortType == 0)
        {
            // This pattern is shared by most branches: if only one row has the key, it returns -1
            // or 1 so that row comes first whatever the sort direction, and two missing keys tie.
            if ((sd1.stock != null) && (sd2.stock != null)) {
                return sd1.stock.compareTo(sd2.stock);
            }
            else if (sd1.stock != null) {
                return -1;
            }
            else if (sd2.stock != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 1)
        {
            // Type 1 calls compareTo on the second row, which gives stock ids in descending order.
            if ((sd1.stock != null) && (sd2.stock != null)) {
                return sd2.stock.compareTo(sd1.stock);
            }
            else if (sd1.stock != null) {
                return -1;
            }
            else if (sd2.stock != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 2)
        {
            if ((sd1.price != null) && (sd2.price != null)) {
                // Descending price: calling compareTo on the second row inverts the natural order.
                return sd2.price.compareTo(sd1.price);
            }
            else if (sd1.price != null) {
                return -1;
            }
            else if (sd2.price != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 3)
        {
            if ((sd1.price != null) && (sd2.price != null)) {
                // Ascending price: the first row's compareTo keeps the natural order.
                return sd1.price.compareTo(sd2.price);
            }
            else if (sd1.price != null) {
                return -1;
            }
            else if (sd2.price != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 4)
        {
            // Year has no missing-value branch; type 4 puts the larger year number first and type
            // 5 the smaller.
            return Integer.valueOf(sd2.year).compareTo(sd1.year);
        }
        else if (sortType == 5)
        {
            return Integer.valueOf(sd1.year).compareTo(sd2.year);
        }
        else if (sortType == 6)
        {
            if ((sd1.cashDividend != null) && (sd2.cashDividend != null)) {
                // Cash dividend, largest first; type 7 sorts the same column smallest first.
                return sd2.cashDividend.compareTo(sd1.cashDividend);
            }
            else if (sd1.cashDividend != null) {
                return -1;
            }
            else if (sd2.cashDividend != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 7)
        {
            if ((sd1.cashDividend != null) && (sd2.cashDividend != null)) {
                return sd1.cashDividend.compareTo(sd2.cashDividend);
            }
            else if (sd1.cashDividend != null) {
                return -1;
            }
            else if (sd2.cashDividend != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 8)
        {
            if ((sd1.stockDividend != null) && (sd2.stockDividend != null)) {
                // Stock dividend, largest first; type 9 reverses it.
                return sd2.stockDividend.compareTo(sd1.stockDividend);
            }
            else if (sd1.stockDividend != null) {
                return -1;
            }
            else if (sd2.stockDividend != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 9)
        {
            if ((sd1.stockDividend != null) && (sd2.stockDividend != null)) {
                return sd1.stockDividend.compareTo(sd2.stockDividend);
            }
            else if (sd1.stockDividend != null) {
                return -1;
            }
            else if (sd2.stockDividend != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 12)
        {
            if ((sd1.eps != null )&& (sd2.eps != null)) {
                // Eps, largest first; type 13 is ascending.
                return sd2.eps.compareTo(sd1.eps);
            }
            else if (sd1.eps != null) {
                return -1;
            }
            else if (sd2.eps != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 13)
        {
            if ((sd1.eps != null) && (sd2.eps != null)) {
                return sd1.eps.compareTo(sd2.eps);
            }
            else if (sd1.eps != null) {
                return -1;
            }
            else if (sd2.eps != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 14)
        {
            // Rows without eps go last; among the rest, rows with zero eps, which have no ratio,
            // come after those with one.
            if ((sd1.eps != null) && (sd2.eps != null)) {
                // Example: cash 3 with eps 4 gives 0.7500 and cash 2 with eps 2 gives 1.0000, so
                // the second row sorts first here.
                BigDecimal cpeds1 = cashPerEps(sd1);
                BigDecimal cpeds2 = cashPerEps(sd2);
                if ((cpeds1 == null) || (cpeds2 == null)) {
                    // Boolean.compare puts false before true, so a row whose ratio exists precedes
                    // one with zero eps, and two zero-eps rows return 0.
                    return Boolean.compare(cpeds1 == null, cpeds2 == null);
                }
                return cpeds2.compareTo(cpeds1);
            }
            else if (sd1.eps != null) {
                // When eps is present on one side only, that row goes first before any ratio is
                // computed.
                return -1;
            }
            else if (sd2.eps != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 15)
        {
            // Same ratio as type 14 in ascending order; rows without eps or with zero eps again go
            // last.
            if ((sd1.eps != null) && (sd2.eps != null)) {
                // cashPerEps is reached only when both eps values are non-null, so its signum call
                // never meets a null eps here.
                BigDecimal cpeds1 = cashPerEps(sd1);
                BigDecimal cpeds2 = cashPerEps(sd2);
                if ((cpeds1 == null) || (cpeds2 == null)) {
                    return Boolean.compare(cpeds1 == null, cpeds2 == null);
                }
                // Ascending: with the figures above, 0.7500 now precedes 1.0000.
                return cpeds1.compareTo(cpeds2);
            }
            else if (sd1.eps != null) {
                return -1;
            }
            else if (sd2.eps != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 16)
        {
            if ((sd1.yield != null) && (sd2.yield != null)) {
                // Yield, highest first; type 17 is ascending.
                return sd2.yield.compareTo(sd1.yield);
            }
            else if (sd1.yield != null) {
                return -1;
            }
            else if (sd2.yield != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 17)
        {
            if ((sd1.yield != null) && (sd2.yield != null)) {
                return sd1.yield.compareTo(sd2.yield);
            }
            else if (sd1.yield != null) {
                return -1;
            }
            else if (sd2.yield != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 18)
        {
            if ((sd1.costYield != null) && (sd2.costYield != null)) {
                // Cost yield, highest first; type 19 is ascending.
                return sd2.costYield.compareTo(sd1.costYield);
            }
            else if (sd1.costYield != null) {
                return -1;
            }
            else if (sd2.costYield != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 19)
        {
            if ((sd1.costYield != null) && (sd2.costYield != null)) {
                return sd1.costYield.compareTo(sd2.costYield);
            }
            else if (sd1.costYield != null) {
                return -1;
            }
            else if (sd2.costYield != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 20)
        {
            if ((sd1.costYield != null) && (sd2.costYield != null)) {
                // Ranks by cost yield minus yield, largest gap first: 8 minus 5 gives 3, which
                // precedes 6 minus 5.5 giving 0.5. A gap is negative when yield exceeds cost
                // yield; for example, 4 minus 5 gives -1, which sorts after both.
                BigDecimal sub1 = sd1.costYield.subtract(sd1.yield);
                BigDecimal sub2 = sd2.costYield.subtract(sd2.yield);
                return sub2.compareTo(sub1);
            }
            else if (sd1.costYield != null) {
                return -1;
            }
            else if (sd2.costYield != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 21)
        {
            if ((sd1.costYield != null) && (sd2.costYield != null)) {
                BigDecimal sub1 = sd1.costYield.subtract(sd1.yield);
                BigDecimal sub2 = sd2.costYield.subtract(sd2.yield);
                // The same gap in ascending order, so 0.5 now precedes 3 and a negative gap comes
                // first.
                return sub1.compareTo(sub2);
            }
            else if (sd1.costYield != null) {
                return -1;
            }
            else if (sd2.costYield != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 22)
        {
            if ((sd1.totalDivInCash != null) && (sd2.totalDivInCash != null)) {
                // Total cash dividend, largest first; type 23 has no branch and falls through to
                // 0.
                return sd2.totalDivInCash.compareTo(sd1.totalDivInCash);
            }
            else if (sd1.totalDivInCash != null) {
                return -1;
            }
            else if (sd2.totalDivInCash != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 26)
        {
            if ((sd1.totalDivInStock != null) && (sd2.totalDivInStock != null)) {
                // Total stock dividend, largest first; type 27 is ascending.
                return sd2.totalDivInStock.compareTo(sd1.totalDivInStock);
            }
            else if (sd1.totalDivInStock != null) {
                return -1;
            }
            else if (sd2.totalDivInStock != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 27)
        {
            if ((sd1.totalDivInStock != null) && (sd2.totalDivInStock != null)) {
                return sd1.totalDivInStock.compareTo(sd2.totalDivInStock);
            }
            else if (sd1.totalDivInStock != null) {
                return -1;
            }
            else if (sd2.totalDivInStock != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 28)
        {
            if ((sd1.premium != null) && (sd2.premium != null)) {
                // Premium, highest first; type 29 is ascending.
                return sd2.premium.compareTo(sd1.premium);
            }
            else if (sd1.premium != null) {
                return -1;
            }
            else if (sd2.premium != null) {
                return 1;
            }
            else {
                return 0;
            }

        }
        else if (sortType == 29)
        {
            if ((sd1.premium != null) && (sd2.premium != null)) {
                return sd1.premium.compareTo(sd2.premium);
            }
            else if (sd1.premium != null) {
                return -1;
            }
            else if (sd2.premium != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 24)
        {
            // Held amount is read through each row's userStock, largest first; type 25 is
            // ascending.
            if ((sd1.userStock.amount != null) && (sd2.userStock.amount != null)) {
                return sd2.userStock.amount.compareTo(sd1.userStock.amount);
            }
            else if (sd1.userStock.amount != null) {
                return -1;
            }
            else if (sd2.userStock.amount != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (sortType == 25)
        {
            if ((sd1.userStock.amount != null) && (sd2.userStock.amount != null)) {
                return sd1.userStock.amount.compareTo(sd2.userStock.amount);
            }
            else if (sd1.userStock.amount != null) {
                return -1;
            }
            else if (sd2.userStock.amount != null) {
                return 1;
            }
            else {
                return 0;
            }
        }
        // Reached by types 10, 11 and 23, by negative types and by anything above 29. Every pair
        // ties, so a stable sort such as Collections.sort keeps the existing order.
        return 0;
    }

    // Cash dividend per unit of eps, or null when eps is zero.
    private static BigDecimal cashPerEps(StockDividend sd)
    {
        // signum catches zero at any scale, such as 0.00, which equals(BigDecimal.ZERO) would
        // miss, and it avoids the ArithmeticException that divide throws on a zero divisor.
        if (sd.eps.signum() == 0) {
            return null;
        }
        // Four decimal places rounded half up: 2 / 3 gives 0.6667 and 1 / 8 gives 0.1250.
        return sd.cashDividend.divide(sd.eps,  4, RoundingMode.HALF_UP);
    }
}
