// Stand-in for the RongCloud IM SDK's MessageContent, which no registry serves: the payload of a
// message; TextMessage is the one kind this stand-in carries.
package io.rong.imlib.model;

public abstract class MessageContent {
}
