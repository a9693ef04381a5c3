package com.nortanix.across.models;

// result without payload
public class EmptyResult extends BaseResult {
}
