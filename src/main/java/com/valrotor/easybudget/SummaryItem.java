package com.valrotor.easybudget;

import unnamed.TransactionData;

public final class SummaryItem {

  public final int sortIndex;
  public final boolean isHeader;
  public final long timestamp;
  public final int count;
  public final double amount;
  public final TransactionData type;

  public SummaryItem(int sortIndex, boolean isHeader, long timestamp,
              int count, double amount, TransactionData type) {
    this.sortIndex = sortIndex;
    this.isHeader = isHeader;
    this.timestamp = timestamp;
    this.count = count;
    this.amount = amount;
    this.type = type;
  }
}
