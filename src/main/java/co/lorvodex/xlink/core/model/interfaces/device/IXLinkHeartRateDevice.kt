/*
 * Narrows IXLinkDevice to the heart-rate kind, adding no member.
 */
package co.lorvodex.xlink.core.model.interfaces.device

interface IXLinkHeartRateDevice : IXLinkDevice
