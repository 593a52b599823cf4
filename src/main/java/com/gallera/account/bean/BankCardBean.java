package com.gallera.account.bean;

/**
 * One bank card bound to my account: id, bank name, card type (e.g. 储蓄卡), masked account number,
 * logo path (relative to the image host) and the card's background colour.
 */
public class BankCardBean {

    /**
     * This id is what ExtractCashActivity sends as card_id.
     */
    private String id;
    private String bank;
    /**
     * Field and accessor names follow the reply's keys, which fastjson uses in parseCards().
     * Renaming card_type or its accessors stops that value being filled.
     */
    private String card_type;
    private String account;
    private String img;
    private String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
