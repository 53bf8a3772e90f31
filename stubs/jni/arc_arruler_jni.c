/* Stand-in for the measuring engine's native library libarc_arruler_jni (the natives of
 * com.arcsoft.libarruler.jni.ArcSoftARMeasure). A plain engine: it keeps the anchors it is handed,
 * finds the plane point under the aim point, and measures lines between added points. In height
 * mode the first point is a person's feet, and the head is where the aim passes closest to the
 * vertical through them. Rectangles, boxes and ellipses are never detected, so those results stay
 * empty. */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define RES_OK 0
#define RES_FAILED 1
#define RES_INVALID_PARAM 2

#define MAX_ANCHORS 256
#define MAX_LINES 64
#define MAX_PLANES 64
#define RING_VERTICES 24
#define RING_RADIUS 0.05f
#define HUMAN_RING_VERTICES 72  /* the drawing code takes at most 72 per circle */
#define HUMAN_RING_RADIUS 0.1f

typedef struct {
    int id;
    float pos[3];
} Anchor;

typedef struct {
    int start;  /* anchor ids; end is set once the second point is added */
    int end;
    int pinned;
} Line;

typedef struct {
    int state;     /* HEIGHT_NONE, HEIGHT_SEARCHING (the head follows the aim) or HEIGHT_FIXED */
    int feet;      /* anchor id */
    float length;  /* head above feet, metres */
} Height;

enum { HEIGHT_NONE, HEIGHT_SEARCHING, HEIGHT_FIXED };

typedef struct {
    int rotation, viewW, viewH;
    float aimX, aimY;  /* aim point in camera-image pixels */
    float clip[8];     /* view corners in camera-image pixels, clockwise, first corner by rotation */
    Anchor anchors[MAX_ANCHORS];
    int anchorCount;
    Line lines[MAX_LINES];
    int lineCount;
    int shownLines[MAX_LINES];  /* engine line of each entry of the last linesInfo */
    int shownCount;
    int snapLine, snapEnd;      /* endpoint the aim is snapped to; snapLine -1 when none */
    int humanMode;
    Height height;
} Engine;

static Engine *engine(jlong handle) {
    return (Engine *) (intptr_t) handle;
}

static void rotate(const float q[4], const float v[3], float out[3]) {
    /* v' = v + 2w (q x v) + 2 q x (q x v), q = (x, y, z, w) */
    float c[3] = {q[1] * v[2] - q[2] * v[1], q[2] * v[0] - q[0] * v[2], q[0] * v[1] - q[1] * v[0]};
    float cc[3] = {q[1] * c[2] - q[2] * c[1], q[2] * c[0] - q[0] * c[2], q[0] * c[1] - q[1] * c[0]};
    for (int i = 0; i < 3; i++) {
        out[i] = v[i] + 2 * (q[3] * c[i] + cc[i]);
    }
}

static float distance(const float a[3], const float b[3]) {
    float dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
    return sqrtf(dx * dx + dy * dy + dz * dz);
}

/* Projects a world point to NDC with projection * view (both column-major). */
static void project(const float proj[16], const float view[16], const float p[3], float *x, float *y) {
    float e[4], c[4];
    for (int r = 0; r < 4; r++) {
        e[r] = view[r] * p[0] + view[4 + r] * p[1] + view[8 + r] * p[2] + view[12 + r];
    }
    for (int r = 0; r < 4; r++) {
        c[r] = proj[r] * e[0] + proj[4 + r] * e[1] + proj[8 + r] * e[2] + proj[12 + r] * e[3];
    }
    *x = c[0] / c[3];
    *y = c[1] / c[3];
}

/* A horizontal ring of n vertices around centre, turned by q, projected to NDC pairs. */
static void ring(const float proj[16], const float view[16], const float centre[3], const float q[4], float radius,
                 int n, float *out) {
    for (int i = 0; i < n; i++) {
        float angle = 2 * (float) M_PI * i / n;
        float local[3] = {radius * cosf(angle), 0, radius * sinf(angle)}, offset[3], p[3];
        rotate(q, local, offset);
        for (int k = 0; k < 3; k++) {
            p[k] = centre[k] + offset[k];
        }
        project(proj, view, p, &out[2 * i], &out[2 * i + 1]);
    }
}

static const Anchor *findAnchor(const Engine *eng, int id) {
    for (int i = 0; i < eng->anchorCount; i++) {
        if (eng->anchors[i].id == id) {
            return &eng->anchors[i];
        }
    }
    return NULL;
}

/* The aim point in NDC, from the clip rect: corners O = view(0,0), A = view(w,0), B = view(0,h). */
static int aimToNdc(const Engine *eng, float *ndcX, float *ndcY) {
    int o, a, b;
    switch (eng->rotation) {
        case 0: o = 3; a = 0; b = 2; break;
        case 1: o = 0; a = 1; b = 3; break;
        case 3: o = 2; a = 3; b = 1; break;
        default: return 0;
    }
    float ax = eng->clip[2 * a] - eng->clip[2 * o], ay = eng->clip[2 * a + 1] - eng->clip[2 * o + 1];
    float bx = eng->clip[2 * b] - eng->clip[2 * o], by = eng->clip[2 * b + 1] - eng->clip[2 * o + 1];
    float dx = eng->aimX - eng->clip[2 * o], dy = eng->aimY - eng->clip[2 * o + 1];
    float det = ax * by - bx * ay;
    if (fabsf(det) < 1e-6f) {
        return 0;
    }
    float s = (dx * by - bx * dy) / det;
    float t = (ax * dy - dx * ay) / det;
    *ndcX = 2 * s - 1;
    *ndcY = 1 - 2 * t;
    return 1;
}

static void getFloats(JNIEnv *env, jobject obj, const char *name, float *dst, int n) {
    jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "[F");
    jfloatArray array = (jfloatArray) (*env)->GetObjectField(env, obj, fid);
    memset(dst, 0, sizeof(float) * n);
    if (array != NULL) {
        int len = (*env)->GetArrayLength(env, array);
        (*env)->GetFloatArrayRegion(env, array, 0, len < n ? len : n, dst);
    }
}

static jfloatArray newFloats(JNIEnv *env, const float *src, int n) {
    jfloatArray array = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, array, 0, n, src);
    return array;
}

static int getInt(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

#define NATIVE(name) JNICALL Java_com_arcsoft_libarruler_jni_ArcSoftARMeasure_native_1##name

JNIEXPORT jstring NATIVE(GetVersion)(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "ArcSoftARMeasure stand-in 1.0");
}

JNIEXPORT jint NATIVE(CreateEngine)(JNIEnv *env, jobject thiz) {
    Engine *eng = calloc(1, sizeof(Engine));
    if (eng == NULL) {
        return RES_FAILED;
    }
    eng->snapLine = -1;
    jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "m_ArcEng", "J");
    (*env)->SetLongField(env, thiz, fid, (jlong) (intptr_t) eng);
    return RES_OK;
}

JNIEXPORT jint NATIVE(DestroyEngine)(JNIEnv *env, jobject thiz, jlong handle) {
    free(engine(handle));
    return RES_OK;
}

JNIEXPORT jint NATIVE(Initialize)(JNIEnv *env, jobject thiz, jlong handle) {
    return RES_OK;
}

JNIEXPORT jint NATIVE(Uninitialize)(JNIEnv *env, jobject thiz, jlong handle) {
    return RES_OK;
}

JNIEXPORT jint NATIVE(ResetStatus)(JNIEnv *env, jobject thiz, jlong handle) {
    engine(handle)->snapLine = -1;
    return RES_OK;
}

JNIEXPORT jint NATIVE(SetARCoreCameraParams)(JNIEnv *env, jobject thiz, jlong handle, jint width, jint height,
                                             jfloat fx, jfloat fy, jfloat cx, jfloat cy) {
    return (width > 0 && height > 0 && fx > 0 && fy > 0) ? RES_OK : RES_INVALID_PARAM;
}

JNIEXPORT jint NATIVE(SetARCoreCameraDepthParams)(JNIEnv *env, jobject thiz, jlong handle, jobject depthCamera,
                                                  jobject rgbCamera, jint filter) {
    if (depthCamera == NULL || rgbCamera == NULL) {
        return RES_INVALID_PARAM;
    }
    return (getInt(env, depthCamera, "imageWidth") > 0 && getInt(env, depthCamera, "imageHeight") > 0
            && getInt(env, rgbCamera, "imageWidth") > 0 && getInt(env, rgbCamera, "imageHeight") > 0)
           ? RES_OK : RES_INVALID_PARAM;
}

/* The ToF path needs its calibration: an empty or missing one is refused. */
JNIEXPORT jint NATIVE(SetTofCalibration)(JNIEnv *env, jobject thiz, jlong handle, jint deviceName,
                                         jbyteArray calibration, jint length, jint filter) {
    if (calibration == NULL || length <= 0 || length > (*env)->GetArrayLength(env, calibration)) {
        return RES_INVALID_PARAM;
    }
    return RES_OK;
}

/* Called as (rotation, viewWidth, viewHeight, aimImageX, aimImageY). */
JNIEXPORT jint NATIVE(SetViewPortSize)(JNIEnv *env, jobject thiz, jlong handle, jint rotation, jint viewWidth,
                                       jint viewHeight, jfloat aimX, jfloat aimY) {
    Engine *eng = engine(handle);
    eng->rotation = rotation;
    eng->viewW = viewWidth;
    eng->viewH = viewHeight;
    eng->aimX = aimX;
    eng->aimY = aimY;
    return RES_OK;
}

/* Called as (clip rect of 8 floats, its length). */
JNIEXPORT jint NATIVE(SetImageClipRect)(JNIEnv *env, jobject thiz, jlong handle, jfloatArray clipRect, jint length) {
    Engine *eng = engine(handle);
    memset(eng->clip, 0, sizeof(eng->clip));
    if (clipRect != NULL) {
        int len = (*env)->GetArrayLength(env, clipRect);
        (*env)->GetFloatArrayRegion(env, clipRect, 0, len < 8 ? len : 8, eng->clip);
    }
    return RES_OK;
}

/* Leaving height mode drops the height. */
JNIEXPORT jint NATIVE(SetMeasureMode)(JNIEnv *env, jobject thiz, jlong handle, jboolean humanHeight) {
    Engine *eng = engine(handle);
    eng->humanMode = humanHeight;
    if (!humanHeight) {
        eng->height.state = HEIGHT_NONE;
    }
    return RES_OK;
}

JNIEXPORT jint NATIVE(ProcessDepth)(JNIEnv *env, jobject thiz, jlong handle, jobject image, jlong timestamp) {
    return RES_OK;
}

JNIEXPORT jint NATIVE(UpdateAnchors)(JNIEnv *env, jobject thiz, jlong handle, jobjectArray anchors, jint count) {
    Engine *eng = engine(handle);
    eng->anchorCount = 0;
    if (anchors == NULL) {
        return RES_OK;
    }
    int len = (*env)->GetArrayLength(env, anchors);
    for (int i = 0; i < count && i < len && eng->anchorCount < MAX_ANCHORS; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, anchors, i);
        float pose[7];
        getFloats(env, info, "mPose", pose, 7);
        Anchor *anchor = &eng->anchors[eng->anchorCount++];
        anchor->id = getInt(env, info, "mIndex");
        memcpy(anchor->pos, pose, sizeof(anchor->pos));
        (*env)->DeleteLocalRef(env, info);
    }
    return RES_OK;
}

/* The first point starts a line that follows the aim; the second pins it. In height mode the first
 * point is the feet and the second fixes the head where the aim is, on no surface. */
JNIEXPORT jint NATIVE(AddCurrentHitAnchorWithIndex)(JNIEnv *env, jobject thiz, jlong handle, jint anchorId) {
    Engine *eng = engine(handle);
    if (eng->humanMode && eng->height.state == HEIGHT_SEARCHING) {
        eng->height.state = HEIGHT_FIXED;
        return RES_OK;
    }
    if (anchorId == -1) {
        return RES_FAILED;
    }
    if (eng->humanMode) {
        eng->height.state = HEIGHT_SEARCHING;
        eng->height.feet = anchorId;
        eng->height.length = 0;
        return RES_OK;
    }
    if (eng->snapLine >= 0) {
        Line *snapped = &eng->lines[eng->snapLine];
        anchorId = eng->snapEnd == 0 ? snapped->start : snapped->end;
    }
    if (eng->lineCount > 0 && !eng->lines[eng->lineCount - 1].pinned) {
        eng->lines[eng->lineCount - 1].end = anchorId;
        eng->lines[eng->lineCount - 1].pinned = 1;
        return RES_OK;
    }
    if (eng->lineCount == MAX_LINES) {
        return RES_FAILED;
    }
    Line *line = &eng->lines[eng->lineCount++];
    line->start = anchorId;
    line->end = -1;
    line->pinned = 0;
    return RES_OK;
}

/* Needs an anchor id, which only AddCurrentHitAnchorWithIndex is given. */
JNIEXPORT jint NATIVE(AddCurrentHitAnchor)(JNIEnv *env, jobject thiz, jlong handle) {
    return RES_FAILED;
}

/* Of the shapes pinned by tapping this engine has only the height (type 4), whose head it fixes. */
JNIEXPORT jint NATIVE(PinShapeObject)(JNIEnv *env, jobject thiz, jlong handle, jint shapeType, jint shapeIndex) {
    Engine *eng = engine(handle);
    if (shapeType != 4 || eng->height.state != HEIGHT_SEARCHING) {
        return RES_FAILED;
    }
    eng->height.state = HEIGHT_FIXED;
    return RES_OK;
}

JNIEXPORT jint NATIVE(DeleteShapeObject)(JNIEnv *env, jobject thiz, jlong handle, jint shapeType, jint shapeIndex) {
    Engine *eng = engine(handle);
    if (shapeType == 4 && shapeIndex == 0 && eng->height.state != HEIGHT_NONE) {
        eng->height.state = HEIGHT_NONE;
        return RES_OK;
    }
    if (shapeType != 0 || shapeIndex < 0 || shapeIndex >= eng->shownCount) {
        return RES_FAILED;
    }
    int index = eng->shownLines[shapeIndex];
    memmove(&eng->lines[index], &eng->lines[index + 1], sizeof(Line) * (eng->lineCount - index - 1));
    eng->lineCount--;
    eng->shownCount = 0;
    eng->snapLine = -1;
    return RES_OK;
}

JNIEXPORT jint NATIVE(DeleteAllShapeObjects)(JNIEnv *env, jobject thiz, jlong handle) {
    Engine *eng = engine(handle);
    eng->lineCount = 0;
    eng->shownCount = 0;
    eng->snapLine = -1;
    eng->height.state = HEIGHT_NONE;
    return RES_OK;
}

/* Called as (shape type, index in linesInfo, endpoint 0 or 1): the aim then sits on that endpoint. */
JNIEXPORT jint NATIVE(SetSnapHitPoint)(JNIEnv *env, jobject thiz, jlong handle, jint shapeType, jint shapeIndex,
                                       jint endIndex) {
    Engine *eng = engine(handle);
    if (shapeType != 0 || shapeIndex < 0 || shapeIndex >= eng->shownCount || endIndex < 0 || endIndex > 1
        || !eng->lines[eng->shownLines[shapeIndex]].pinned) {
        return RES_FAILED;
    }
    eng->snapLine = eng->shownLines[shapeIndex];
    eng->snapEnd = endIndex;
    return RES_OK;
}

JNIEXPORT jint NATIVE(ClearSnapHitPoint)(JNIEnv *env, jobject thiz, jlong handle) {
    engine(handle)->snapLine = -1;
    return RES_OK;
}

JNIEXPORT jint NATIVE(ProcessImage)(JNIEnv *env, jobject thiz, jlong handle, jobject image, jobject coreInfo,
                                    jobject measureInfo) {
    Engine *eng = engine(handle);
    if (coreInfo == NULL || measureInfo == NULL) {
        return RES_INVALID_PARAM;
    }
    float cameraPose[7], proj[16], view[16];
    getFloats(env, coreInfo, "m_CameraPoseRaw", cameraPose, 7);
    getFloats(env, coreInfo, "m_ProjectionMatrix", proj, 16);
    getFloats(env, coreInfo, "m_ViewMatrix", view, 16);
    int tracking = getInt(env, coreInfo, "m_TrackingState");
    int planeCount = getInt(env, coreInfo, "m_PlaneCount");
    if (planeCount > MAX_PLANES) {
        planeCount = MAX_PLANES;
    }
    float planes[MAX_PLANES * 7];
    getFloats(env, coreInfo, "m_PlaneCenterPosRaw", planes, planeCount * 7);

    jclass infoClass = (*env)->GetObjectClass(env, measureInfo);
    (*env)->SetIntField(env, measureInfo, (*env)->GetFieldID(env, infoClass, "arTrackingState", "I"), tracking);

    /* Centre hit: the nearest plane along the ray through the aim point, or the snapped endpoint. */
    int hit = 0, aimed = 0;
    float hitPos[3], hitQ[4] = {0, 0, 0, 1}, ray[3];
    float ndcX, ndcY;
    if (tracking == 0 && eng->viewW > 0 && eng->viewH > 0 && aimToNdc(eng, &ndcX, &ndcY)) {
        float rayCam[3] = {(ndcX + proj[8]) / proj[0], (ndcY + proj[9]) / proj[5], -1};
        float bestT = INFINITY;
        aimed = 1;
        rotate(cameraPose + 3, rayCam, ray);
        for (int i = 0; i < planeCount; i++) {
            const float *plane = planes + i * 7;
            float up[3] = {0, 1, 0}, normal[3];
            rotate(plane + 3, up, normal);
            float denom = normal[0] * ray[0] + normal[1] * ray[1] + normal[2] * ray[2];
            if (fabsf(denom) < 1e-6f) {
                continue;
            }
            float t = (normal[0] * (plane[0] - cameraPose[0]) + normal[1] * (plane[1] - cameraPose[1])
                       + normal[2] * (plane[2] - cameraPose[2])) / denom;
            if (t > 0 && t < bestT) {
                bestT = t;
                hit = 1;
                for (int k = 0; k < 3; k++) {
                    hitPos[k] = cameraPose[k] + t * ray[k];
                }
                memcpy(hitQ, plane + 3, sizeof(hitQ));
            }
        }
    }
    if (tracking == 0 && eng->snapLine >= 0) {
        const Line *line = &eng->lines[eng->snapLine];
        const Anchor *anchor = findAnchor(eng, eng->snapEnd == 0 ? line->start : line->end);
        if (anchor != NULL) {
            memcpy(hitPos, anchor->pos, sizeof(hitPos));
            hit = 1;
        }
    }

    /* The height: while the head is searched for, it is the point of the vertical through the feet
     * nearest to the aim ray, and the centre hit sits there. */
    const Anchor *feet = tracking == 0 && eng->height.state != HEIGHT_NONE ? findAnchor(eng, eng->height.feet) : NULL;
    if (feet != NULL && eng->height.state == HEIGHT_SEARCHING && aimed) {
        float w[3] = {cameraPose[0] - feet->pos[0], cameraPose[1] - feet->pos[1], cameraPose[2] - feet->pos[2]};
        float a = ray[0] * ray[0] + ray[1] * ray[1] + ray[2] * ray[2];
        float d = ray[0] * w[0] + ray[1] * w[1] + ray[2] * w[2];
        float denom = a - ray[1] * ray[1];
        if (denom > 1e-6f && ray[1] * w[1] - d > 0) {
            float s = (a * w[1] - ray[1] * d) / denom;
            eng->height.length = s > 0 ? s : 0;
        }
        memcpy(hitPos, feet->pos, sizeof(hitPos));
        hitPos[1] += eng->height.length;
        hit = 1;
    }

    jobject center = (*env)->GetObjectField(env, measureInfo, (*env)->GetFieldID(env, infoClass, "centerHitInfo",
            "Lcom/arcsoft/libarruler/parameters/ArcSoftARMeasureInfo$ArcSoftARCenterHitInfo;"));
    if (center != NULL) {
        jclass centerClass = (*env)->GetObjectClass(env, center);
        (*env)->SetIntField(env, center, (*env)->GetFieldID(env, centerClass, "centerHitTestState", "I"), hit ? 0 : 1);
        if (hit) {
            /* A ring on the plane around the hit point, closed by the drawing code. */
            float circle[RING_VERTICES * 2];
            ring(proj, view, hitPos, hitQ, RING_RADIUS, RING_VERTICES, circle);
            (*env)->SetFloatField(env, center, (*env)->GetFieldID(env, centerClass, "centerHitDistance", "F"),
                                  distance(cameraPose, hitPos));
            (*env)->SetIntField(env, center, (*env)->GetFieldID(env, centerClass, "miCenterHitCircleVertexCount", "I"),
                                RING_VERTICES);
            (*env)->SetObjectField(env, center, (*env)->GetFieldID(env, centerClass, "centerHitCircleVertexXY", "[F"),
                                   newFloats(env, circle, RING_VERTICES * 2));
        }
    }

    /* Lines: pinned ones between their two anchors, the one being measured from its anchor to the hit. */
    jclass lineClass = (*env)->FindClass(env, "com/arcsoft/libarruler/parameters/ArcSoftARMeasureInfo$ArcSoftARLineInfo");
    jmethodID lineInit = (*env)->GetMethodID(env, lineClass, "<init>", "()V");
    jobject shown[MAX_LINES];
    eng->shownCount = 0;
    for (int i = 0; i < eng->lineCount && tracking == 0; i++) {
        const Line *line = &eng->lines[i];
        const Anchor *start = findAnchor(eng, line->start);
        const Anchor *end = line->pinned ? findAnchor(eng, line->end) : NULL;
        if (start == NULL || (line->pinned && end == NULL) || (!line->pinned && !hit)) {
            continue;
        }
        const float *endPos = line->pinned ? end->pos : hitPos;
        float vertex[4];
        project(proj, view, start->pos, &vertex[0], &vertex[1]);
        project(proj, view, endPos, &vertex[2], &vertex[3]);
        jobject info = (*env)->NewObject(env, lineClass, lineInit);
        (*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, lineClass, "pinned", "Z"),
                                line->pinned ? JNI_TRUE : JNI_FALSE);
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, lineClass, "vertexXY", "[F"), newFloats(env, vertex, 4));
        (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, lineClass, "length", "F"), distance(start->pos, endPos));
        shown[eng->shownCount] = info;
        eng->shownLines[eng->shownCount++] = i;
    }
    jobjectArray lines = NULL;
    if (eng->shownCount > 0) {
        lines = (*env)->NewObjectArray(env, eng->shownCount, lineClass, NULL);
        for (int i = 0; i < eng->shownCount; i++) {
            (*env)->SetObjectArrayElement(env, lines, i, shown[i]);
        }
    }
    (*env)->SetIntField(env, measureInfo, (*env)->GetFieldID(env, infoClass, "nLineCount", "I"), eng->shownCount);
    (*env)->SetObjectField(env, measureInfo, (*env)->GetFieldID(env, infoClass, "linesInfo",
            "[Lcom/arcsoft/libarruler/parameters/ArcSoftARMeasureInfo$ArcSoftARLineInfo;"), lines);

    /* The height, from the feet up to the head, with a ring on the floor and one at the head. */
    if (feet != NULL) {
        static const float level[4] = {0, 0, 0, 1};
        float top[3] = {feet->pos[0], feet->pos[1] + eng->height.length, feet->pos[2]};
        float vertex[4], bottomRing[HUMAN_RING_VERTICES * 2], topRing[HUMAN_RING_VERTICES * 2];
        project(proj, view, feet->pos, &vertex[0], &vertex[1]);
        project(proj, view, top, &vertex[2], &vertex[3]);
        ring(proj, view, feet->pos, level, HUMAN_RING_RADIUS, HUMAN_RING_VERTICES, bottomRing);
        ring(proj, view, top, level, HUMAN_RING_RADIUS, HUMAN_RING_VERTICES, topRing);
        jclass heightClass = (*env)->FindClass(env,
                "com/arcsoft/libarruler/parameters/ArcSoftARMeasureInfo$ArcSoftARHumanHeightInfo");
        jobject info = (*env)->NewObject(env, heightClass, (*env)->GetMethodID(env, heightClass, "<init>", "()V"));
        (*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, heightClass, "inSearchHumanHead", "Z"),
                                eng->height.state == HEIGHT_SEARCHING ? JNI_TRUE : JNI_FALSE);
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, heightClass, "vertexXY", "[F"), newFloats(env, vertex, 4));
        (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, heightClass, "length", "F"), eng->height.length);
        (*env)->SetIntField(env, info, (*env)->GetFieldID(env, heightClass, "nBottomCircleVertexCount", "I"),
                            HUMAN_RING_VERTICES);
        (*env)->SetIntField(env, info, (*env)->GetFieldID(env, heightClass, "nTopCircleVertexCount", "I"),
                            HUMAN_RING_VERTICES);
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, heightClass, "bottomCircleVertexXY", "[F"),
                               newFloats(env, bottomRing, HUMAN_RING_VERTICES * 2));
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, heightClass, "topCircleVertexXY", "[F"),
                               newFloats(env, topRing, HUMAN_RING_VERTICES * 2));
        jobjectArray heights = (*env)->NewObjectArray(env, 1, heightClass, info);
        (*env)->SetIntField(env, measureInfo, (*env)->GetFieldID(env, infoClass, "nHumanHeightCount", "I"), 1);
        (*env)->SetObjectField(env, measureInfo, (*env)->GetFieldID(env, infoClass, "humanHeightsInfo",
                "[Lcom/arcsoft/libarruler/parameters/ArcSoftARMeasureInfo$ArcSoftARHumanHeightInfo;"), heights);
    }
    return RES_OK;
}
