/*
 * Immutable record of one summary entry: a sort index, header flag, timestamp, type code, amount
 * and linked transaction, all set once by the constructor.
 */
package com.valrotor.easybudget;

import unnamed.TransactionData;

public final class SummaryItem {

  public final int sortIndex;
  public final boolean isHeader;
  public final long timestamp;
  public final int type;
  public final double amount;
  public final TransactionData transaction;

  public SummaryItem(int sortIndex, boolean isHeader, long timestamp,
              int type, double amount, TransactionData transaction) {
    this.sortIndex = sortIndex;
    this.isHeader = isHeader;
    this.timestamp = timestamp;
    this.type = type;
    this.amount = amount;
    this.transaction = transaction;
  }
}
