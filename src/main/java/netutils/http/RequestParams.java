package netutils.http;

import netutils.httpclient.core.ParameterList;

/**
 * Query parameters added to a download url.
 */
public class RequestParams extends ParameterList {
}
