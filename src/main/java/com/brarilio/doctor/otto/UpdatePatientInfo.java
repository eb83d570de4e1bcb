/*
 * Payload-free event type; subscribers react to its class alone.
 */
package com.brarilio.doctor.otto;

public class UpdatePatientInfo {
}
