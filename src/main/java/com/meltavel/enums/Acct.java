package com.meltavel.enums;

/**
 * Account kinds; code compares these constants, not their ordinal positions.
 */
public enum Acct {
    Fund,//定期账户
    Fund_Sale,//私募专户
    Proceed,//理财收益账户
}
