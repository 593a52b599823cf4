package com.gallera.personalcenter.fragment;

/**
 * The "我的" tab of the home screen. It is the personal centre that PersonInfoFragment already
 * implements (account summary, avatar, order counters, tiles), under the name HomeActivity uses.
 */
public class NewPersonInfoFragment extends PersonInfoFragment {
}
