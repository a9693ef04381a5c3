package com.nortanix.across;

/**
 * Ids of bindable properties passed to notifyPropertyChanged. They run 0..40 in alphabetical order
 * and double as indices into DataBinderMapper.InnerBrLookup.sKeys, so both lists must stay
 * aligned.
 */
public class BR {
  /**
   * Data binding uses 0 to mean every property changed.
   */
  public static final int _all = 0;

  public static final int bonus = 1;

  public static final int callTimeStr = 2;

  public static final int canNext = 3;

  public static final int distance = 4;

  public static final int distanceStr = 5;

  public static final int doNotOpenAgain = 6;

  public static final int female = 7;

  public static final int filterConfig = 8;

  public static final int forceAll = 9;

  public static final int freeCoin = 10;

  public static final int isFinding = 11;

  public static final int isGpsEnabled = 12;

  public static final int isPromotionActive = 13;

  public static final int isRegistering = 14;

  public static final int isWelcoming = 15;

  public static final int loadingCount = 16;

  public static final int male = 17;

  public static final int muteOn = 18;

  public static final int noBoth = 19;

  public static final int notificationEnabled = 20;

  public static final int pageNumber = 21;

  public static final int premiumConfig = 22;

  public static final int price = 23;

  public static final int pricePerMatch = 24;

  public static final int product = 25;

  public static final int products = 26;

  public static final int progress = 27;

  public static final int sceneNumber = 28;

  public static final int speakerOn = 29;

  public static final int title = 30;

  public static final int userBirth = 31;

  public static final int userCoin = 32;

  public static final int userFaceUri = 33;

  public static final int userFilter = 34;

  public static final int userGender = 35;

  public static final int userInfo = 36;

  public static final int userName = 37;

  public static final int userPremium = 38;

  public static final int version = 39;

  public static final int vm = 40;
}
