/*
 * Narrows IXLinkDevice to the glass kind without adding any member.
 */
package co.lorvodex.xlink.core.model.interfaces.device

interface IXLinkGlassDevice : IXLinkDevice
