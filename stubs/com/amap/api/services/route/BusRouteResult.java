// Plain stand-in for AMap's BusRouteResult: only named by the bus callback, which the stand-in never answers.
package com.amap.api.services.route;

public class BusRouteResult {
}
