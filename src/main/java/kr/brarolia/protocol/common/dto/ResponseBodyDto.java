package kr.brarolia.protocol.common.dto;

/**
 * Superclass of the result DTOs that CommonController turns into lower-case keyed maps.
 */
public class ResponseBodyDto {
}
