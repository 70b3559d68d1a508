package com.fenvenor.sdk.util.googleiabutil;

public class SkuDetails {
}
