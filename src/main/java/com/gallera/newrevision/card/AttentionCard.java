package com.gallera.newrevision.card;

/**
 * Row of the followed-suppliers list (关注): the same supplier row as the visited-suppliers
 * footprint list (picture, name and region; a check mark in edit mode; the end-of-list note).
 */
public class AttentionCard extends FooterSalerCard {
}
