/*
 * Serializable holder for one card's reservation figures: a card text, a total reserved text and
 * five ReservationAmount values. The amounts are split into goods, cash and total, with separate
 * goods and cash values for today. No method computes anything; each getter returns what its
 * setter stored, or null if it was never set.
 */
package dk.weldabex.android.mb1.dao.reserveret;

import java.io.Serializable;

/**
 * Reservation amounts for a card.
 * 
 */
public class Card implements Serializable {

    private static final long serialVersionUID = 6621365162110421997L;

    private String            card;
    private String            totalReservedTxt;
    private ReservationAmount goods;
    private ReservationAmount cash;
    private ReservationAmount total;

    /**
     * Only goods and cash have a today variant; there is no today total.
     */
    private ReservationAmount goodsToday;
    private ReservationAmount cashToday;

    public String getCard() {

        return card;
    }

    public void setCard(String card) {

        this.card = card;
    }

    public String getTotalReservedTxt() {

        return totalReservedTxt;
    }

    public void setTotalReservedTxt(String totalReservedTxt) {

        this.totalReservedTxt = totalReservedTxt;
    }

    public ReservationAmount getGoods() {

        return goods;
    }

    public void setGoods(ReservationAmount goods) {

        this.goods = goods;
    }

    public void setGoodsToday(ReservationAmount goodsToday) {

        this.goodsToday = goodsToday;
    }

    public ReservationAmount getGoodsToday() {

        return goodsToday;
    }

    public ReservationAmount getCash() {

        return cash;
    }

    public void setCash(ReservationAmount cash) {

        this.cash = cash;
    }

    public ReservationAmount getCashToday() {

        return cashToday;
    }

    public void setCashToday(ReservationAmount cashToday) {

        this.cashToday = cashToday;
    }

    public void setTotal(ReservationAmount total) {

        this.total = total;
    }

    public ReservationAmount getTotal() {

        return total;
    }

}
