package com.welvarex.remondroid;

/**
 * 에러 정보 표현을 위한 Exception 영역
 */
public class WelvarexException extends Exception {
    /**
     * Stays unknown unless a constructor or setWelvarexCode sets it.
     */
    private WelvarexErrorCode code = WelvarexErrorCode.unknown;
    /**
     * Empty by default, but the (Throwable, code) constructor sets it to null. Readers of
     * getDescription must handle both.
     */
    private String description = "";

    /**
     * Default constructor 이다.
     */
    public WelvarexException() {
    }

    /**
     * Error code 만을 입력 받아 생성하는 생성자이다.
     * @param code 에러 상태를 구분할 수 있는 에러 코드 (WelvarexErrorCode)
     */
    public WelvarexException(WelvarexErrorCode code) {
        this.code = code;
    }

    /**
     * Error code 와 에러에 대한 상세한 설명을 입력받아 생성하는 생성자이다.
     * @param code 에러 상태를 구분할 수 있는 에러 코드 (WelvarexErrorCode)
     * @param description 에러에 대한 상세한 설명
     */
    public WelvarexException(WelvarexErrorCode code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * 에러에 대한 상세한 설명만을 입력받아 생성하는 생성자이다.
     * @param description 에러에 대한 상세한 설명
     */
    public WelvarexException(String description) {
        // The description is not passed to Exception, so getMessage() stays null. Read it through
        // getDescription().
        this.description = description;
    }

    /**
     * 외부에서 발생한 에러를 입력받아 생성하는 생성자이다.
     * @param throwable 직접 처리하지 않고 Welvarex 의 에러로 변환할 에러 객체
     */
    public WelvarexException(Throwable throwable) {
        // Only the cause is set; the code stays unknown and the description stays empty.
        super(throwable);
    }

    /**
     * 외부에서 발생한 에러와 Error code, 에러에 대한 상세한 설명을 입력받아 생성하는 생성자이다.
     * @param throwable 직접 처리하지 않고 Welvarex 의 에러로 변환할 에러 객체
     * @param code 에러 상태를 구분할 수 있는 에러 코드 (WelvarexErrorCode)
     * @param description 에러에 대한 상세한 설명
     */
    public WelvarexException(Throwable throwable, WelvarexErrorCode code, String description) {
        super(throwable);
        this.code = code;
        this.description = description;
    }

    /**
     * 외부에서 발생한 에러와 Error code 를 입력받아 생성하는 생성자이다.
     * @param throwable 직접 처리하지 않고 Welvarex 의 에러로 변환할 에러 객체
     * @param code 에러 상태를 구분할 수 있는 에러 코드 (WelvarexErrorCode)
     */
    public WelvarexException(Throwable throwable, WelvarexErrorCode code) {
        this(throwable, code, null);
    }

    /**
     * Welvarex 에러 코드를 반환해 주는 함수이다.
     */
    public WelvarexErrorCode getWelvarexCode() {
        return this.code;
    }

    /**
     * 에러에 대한 상세한 설명을 반환해 주는 함수이다.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * {@link #getDescription()} 과 짝을 이루어 에러에 대한 상세한 설명을 설정해 주는 함수이다.
     * @param description 에러에 대한 상세한 설명을 설정할 수 있는 인자
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * {@link #getWelvarexCode()} 과 짝을 이루어 Welvarex 에러 코드를 설정해 주는 함수이다.
     * @param code 에러 코드를 설정하기 위한 인자
     */
    public void setWelvarexCode(WelvarexErrorCode code) {
        this.code = code;
    }
}
