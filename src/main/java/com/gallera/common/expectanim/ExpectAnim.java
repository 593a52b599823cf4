package com.gallera.common.expectanim;

/**
 * An animation of views towards expected states; the start and end listeners receive it.
 */
public class ExpectAnim {
}
