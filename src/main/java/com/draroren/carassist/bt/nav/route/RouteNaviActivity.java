/*
 * Adds nothing to RouteNaviActivity2; it only provides this class name.
 */
package com.draroren.carassist.bt.nav.route;

public class RouteNaviActivity extends com.draroren.carassist.bt.nav.route.RouteNaviActivity2 {
}
