/*
 * API payload with the updated coin balance and the history entry behind it.
 */
package com.nortanix.across.models;

public class CoinResult extends BaseResult {
    public UserCoin user_coin;
    public CoinHistory coin_history;
}
