package com.gallera.weilv.card;

import com.gallera.v21Version.card.SellCruiseCard;

/**
 * Cruise row of the product manager lists (cruise counterpart of TourManagerCard1). The row is the
 * same as the sell tab's cruise row, so it is that card: check mark in edit mode, state, and
 * 上架 / 改价 through the butler price screen.
 */
public class CruiseManagerCard1 extends SellCruiseCard {
}
