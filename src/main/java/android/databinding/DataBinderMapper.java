package android.databinding;

import android.view.View;

/**
 * Maps layout resource ids and layout tags to their binding classes. Null or 0 means the layout
 * has no binding.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 18;

  public DataBinderMapper() {
  }

  public android.databinding.ViewDataBinding getDataBinder(
      android.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // Every layout that has a binding class needs a case here; any other id falls through to null.
    switch(layoutId) {
        case com.nortanix.across.R.layout.activity_buy:
            return com.nortanix.across.databinding.ActivityBuyBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_call:
            return com.nortanix.across.databinding.ActivityCallBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_filter:
            return com.nortanix.across.databinding.ActivityFilterBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_login:
            return com.nortanix.across.databinding.ActivityLoginBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_main:
            return com.nortanix.across.databinding.ActivityMainBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_notice:
            return com.nortanix.across.databinding.ActivityNoticeBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_premium:
            return com.nortanix.across.databinding.ActivityPremiumBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_register:
            return com.nortanix.across.databinding.ActivityRegisterBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_setting:
            return com.nortanix.across.databinding.ActivitySettingBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.activity_welcome:
            return com.nortanix.across.databinding.ActivityWelcomeBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.fragment_explore:
            return com.nortanix.across.databinding.FragmentExploreBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.fragment_profile:
            return com.nortanix.across.databinding.FragmentProfileBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.layout_buy_card:
            return com.nortanix.across.databinding.LayoutBuyCardBinding.bind(view, bindingComponent);
        case com.nortanix.across.R.layout.layout_premium_benefit:
            return com.nortanix.across.databinding.LayoutPremiumBenefitBinding.bind(view, bindingComponent);
    }
    return null;
  }

  /**
   * Always returns null, so no layout id is handled for a group of root views.
   */
  android.databinding.ViewDataBinding getDataBinder(
      android.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Resolves a root view tag such as "layout/activity_main_0" to its layout id. A null or unknown
   * tag returns 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Switching on the hash avoids comparing against every tag. The equals() check inside each
    // case still rejects a different string that happens to share the hash.
    final int code = tag.hashCode();
    switch(code) {
      // Each case constant must equal String.hashCode() of the tag compared inside it. If a tag
      // changes, its case value must change with it, or that tag can never match.
      case 137549018: {
        if(tag.equals("layout/activity_call_0")) {
          return com.nortanix.across.R.layout.activity_call;
        }
        // A hash collision with an unrelated tag ends here and yields 0 rather than a wrong
        // layout.
        return 0;
      }
      case -1015600806: {
        if(tag.equals("layout/fragment_explore_0")) {
          return com.nortanix.across.R.layout.fragment_explore;
        }
        return 0;
      }
      case -1508187980: {
        if(tag.equals("layout/activity_filter_0")) {
          return com.nortanix.across.R.layout.activity_filter;
        }
        return 0;
      }
      case 2013163103: {
        if(tag.equals("layout/activity_register_0")) {
          return com.nortanix.across.R.layout.activity_register;
        }
        return 0;
      }
      case 282364445: {
        if(tag.equals("layout/activity_premium_0")) {
          return com.nortanix.across.R.layout.activity_premium;
        }
        return 0;
      }
      case -1658446580: {
        if(tag.equals("layout/activity_buy_0")) {
          return com.nortanix.across.R.layout.activity_buy;
        }
        return 0;
      }
      case 969949288: {
        if(tag.equals("layout/activity_welcome_0")) {
          return com.nortanix.across.R.layout.activity_welcome;
        }
        return 0;
      }
      case -1398886442: {
        if(tag.equals("layout/activity_setting_0")) {
          return com.nortanix.across.R.layout.activity_setting;
        }
        return 0;
      }
      case 1940278000: {
        if(tag.equals("layout/fragment_profile_0")) {
          return com.nortanix.across.R.layout.fragment_profile;
        }
        return 0;
      }
      case 798250004: {
        if(tag.equals("layout/activity_notice_0")) {
          return com.nortanix.across.R.layout.activity_notice;
        }
        return 0;
      }
      case -172317910: {
        if(tag.equals("layout/layout_buy_card_0")) {
          return com.nortanix.across.R.layout.layout_buy_card;
        }
        return 0;
      }
      case -237232145: {
        if(tag.equals("layout/activity_login_0")) {
          return com.nortanix.across.R.layout.activity_login;
        }
        return 0;
      }
      case -1213704176: {
        if(tag.equals("layout/layout_premium_benefit_0")) {
          return com.nortanix.across.R.layout.layout_premium_benefit;
        }
        return 0;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return com.nortanix.across.R.layout.activity_main;
        }
        return 0;
      }
    }
    return 0;
  }

  /**
   * Turns a BR id back into its property name. Negative ids or ids past the end of sKeys give
   * null.
   */
  String convertBrIdToString(int localId) {
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * Indexed by BR id, so the order must match the BR constants exactly: index 0 is "_all" and
   * index 40 is "vm". A new property has to be inserted at the same position in both lists.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all",
      "bonus",
      "callTimeStr",
      "canNext",
      "distance",
      "distanceStr",
      "doNotOpenAgain",
      "female",
      "filterConfig",
      "forceAll",
      "freeCoin",
      "isFinding",
      "isGpsEnabled",
      "isPromotionActive",
      "isRegistering",
      "isWelcoming",
      "loadingCount",
      "male",
      "muteOn",
      "noBoth",
      "notificationEnabled",
      "pageNumber",
      "premiumConfig",
      "price",
      "pricePerMatch",
      "product",
      "products",
      "progress",
      "sceneNumber",
      "speakerOn",
      "title",
      "userBirth",
      "userCoin",
      "userFaceUri",
      "userFilter",
      "userGender",
      "userInfo",
      "userName",
      "userPremium",
      "version",
      "vm"};
  }
}
