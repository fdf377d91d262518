// Stand-in for the WeChat SDK's BaseReq: a request WeChat sends to the app (none in this stand-in).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
