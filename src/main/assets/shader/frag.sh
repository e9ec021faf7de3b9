precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTextureY;
uniform sampler2D uTextureUV;
// NV21: a full-size Y plane, then interleaved V,U at half size (luminance = V, alpha = U).
void main() {
    float y = texture2D(uTextureY, vTexCoord).r;
    vec4 vu = texture2D(uTextureUV, vTexCoord);
    float v = vu.r - 0.5;
    float u = vu.a - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
