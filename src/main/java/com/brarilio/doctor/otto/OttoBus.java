/*
 * One Otto event bus shared app-wide, created once by AndroidAnnotations.
 */
package com.brarilio.doctor.otto;

import com.squareup.otto.Bus;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class OttoBus extends Bus {
}
