package com.nortanix.across.models;

// common base of api result payloads
public abstract class BaseResult {

}
