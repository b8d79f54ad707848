package com.valrotor.easybudget.localeDataModels;

import android.text.Spanned;

import com.github.mikephil.charting.data.PieData;

/**
 * Class to store and set all the relevant data about a summary.
 */
public class SummaryData {

	/**
	 * Setters store values as given. Nothing is derived or checked here, so `valueTotal` is not
	 * computed from income and expense.
	 */
	private Spanned name;
	private double valueIncome;
	private double valueExpense;
	private double valueTotal;
	private int totalColor;
	/**
	 * The chart data is kept by reference and stays null until set.
	 */
	private PieData pieData;
	/**
	 * No ordering between `dateFrom` and `dateTo` is enforced.
	 */
	private long dateFrom;
	private long dateTo;

    /**
     * Set the name of the {@link SummaryData}.
     */
	public void setName(Spanned name) {
		this.name = name;
	}

    /**
     * Set the total income for the {@link SummaryData}.
     */
	public void setValueIncome(double valueIncome) {
		this.valueIncome = valueIncome;
	}

    /**
     * Set the total expense for the {@link SummaryData}.
     */
	public void setValueExpense(double valueExpense) {
		this.valueExpense = valueExpense;
	}

    /**
     * Set the final total for the {@link SummaryData}.
     */
	public void setValueTotal(double valueTotal) {
		this.valueTotal = valueTotal;
	}

    /**
     * Set the total color for the {@link SummaryData}.
     */
	public void setTotalColor(int totalColor) {
		this.totalColor = totalColor;
	}

    /**
     * Set the pie chart data for the {@link SummaryData}.
     */
	public void setPieData(PieData pieData) {
		this.pieData = pieData;
	}

    /**
     * Set the initial date for the {@link SummaryData}.
     */
	public void setDateFrom(long dateFrom) {
		this.dateFrom = dateFrom;
	}

    /**
     * Set the end date for the {@link SummaryData}.
     */
	public void setDateTo(long dateTo) {
		this.dateTo = dateTo;
	}

    /**
     * Get the name of the {@link SummaryData}.
     */
	public Spanned getName() {
		return name;
	}

    /**
     * Get the total income of the {@link SummaryData}.
     */
	public double getValueIncome() {
		return valueIncome;
	}

    /**
     * Get the total expenses of the {@link SummaryData}.
     */
	public double getValueExpense() {
		return valueExpense;
	}

    /**
     * Get the final total of the {@link SummaryData}.
     */
	public double getValueTotal() {
		return valueTotal;
	}

    /**
     * Get the color for the total of the {@link SummaryData}.
     */
	public int getTotalColor() {
		return totalColor;
	}

    /**
     * Get the pie chart for the {@link SummaryData}.
     */
	public PieData getPieData() {
		return pieData;
	}

    /**
     * Get the initial date for the {@link SummaryData}.
     */
	public long getDateFrom() {
		return dateFrom;
	}

    /**
     * Get the end date for the {@link SummaryData}.
     */
	public long getDateTo() {
		return dateTo;
	}
}
