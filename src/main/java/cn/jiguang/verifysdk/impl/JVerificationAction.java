package cn.jiguang.verifysdk.impl;

/**
 * The action the verification SDK registers with the JCore report channel (under its SdkType).
 */
public class JVerificationAction {
}
