/*
 * Narrows IXLinkDevice to the light kind, adding no member.
 */
package co.lorvodex.xlink.core.model.interfaces.device

interface IXLinkLightDevice : IXLinkDevice
