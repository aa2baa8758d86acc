#!/usr/bin/env python3
# Stand-in media: writes media/video/sample.mp4, the backend stand-in's placeholder video (no encoder
# is installed here, so it is written by hand): 30 s of a grey 160x96 H.264 picture (one intra
# frame a second, DC prediction without residual) and two silent mono AAC-LC tracks ("fa", "en")
# sharing the same frames. Run from stubs/server: python3 make_sample_video.py
# With SECONDS and NAME it writes media/video/NAME instead: "python3 make_sample_video.py 100 archive.mp4"
# writes the archive's 100 s placeholder (the next-episode card needs a video of at least 90 s).
import struct

W, H, SECONDS, RATE = 160, 96, 30, 16000
AAC_SILENT = bytes([0x01, 0x40, 0x20, 0x07])  # SCE, ONLY_LONG, max_sfb 0, END


class Bits:
    def __init__(self):
        self.bits = []

    def u(self, n, v):
        self.bits += [(v >> (n - 1 - i)) & 1 for i in range(n)]

    def ue(self, v):
        v += 1
        n = v.bit_length()
        self.u(n - 1, 0)
        self.u(n, v)

    def se(self, v):
        self.ue(2 * v - 1 if v > 0 else -2 * v)

    def rbsp(self):
        self.u(1, 1)
        while len(self.bits) % 8:
            self.bits.append(0)
        raw = bytes(int("".join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))
        out, zeros = bytearray(), 0
        for b in raw:  # emulation prevention
            if zeros >= 2 and b <= 3:
                out.append(3)
                zeros = 0
            out.append(b)
            zeros = zeros + 1 if b == 0 else 0
        return bytes(out)


def sps():
    b = Bits()
    b.u(8, 66); b.u(8, 0xC0); b.u(8, 20)  # baseline, constrained, level 2
    b.ue(0); b.ue(0); b.ue(2); b.ue(1); b.u(1, 0)  # id, log2_max_frame_num-4, poc type 2, 1 ref
    b.ue(W // 16 - 1); b.ue(H // 16 - 1); b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    return b"\x67" + b.rbsp()


def pps():
    b = Bits()
    b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0); b.ue(0); b.ue(0); b.u(1, 0); b.u(2, 0)
    b.se(0); b.se(0); b.se(0); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    return b"\x68" + b.rbsp()


def idr(idr_id):
    b = Bits()
    b.ue(0); b.ue(7); b.ue(0); b.u(4, 0); b.ue(idr_id)  # first mb, I, pps, frame_num, idr_pic_id
    b.u(1, 0); b.u(1, 0); b.se(0); b.ue(1)  # ref marking, qp delta, deblocking off
    for _ in range((W // 16) * (H // 16)):
        b.ue(3); b.ue(0); b.se(0); b.u(1, 1)  # I_16x16 DC, chroma DC, qp delta 0, no DC coefficients
    nal = b"\x65" + b.rbsp()
    return struct.pack(">I", len(nal)) + nal


def box(kind, *parts):
    body = b"".join(parts)
    return struct.pack(">I", 8 + len(body)) + kind + body


def full(kind, version_flags, *parts):
    return box(kind, struct.pack(">I", version_flags), *parts)


MATRIX = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)


def track(track_id, handler, scale, duration, entry, sizes, offset, delta, language, media_header):
    lang = sum((ord(c) - 0x60) << (10 - 5 * i) for i, c in enumerate(language))
    video = handler == b"vide"
    tkhd = full(b"tkhd", 3, struct.pack(">IIIII", 0, 0, track_id, 0, SECONDS * 1000), b"\0" * 8,
                struct.pack(">hhhh", 0, 0 if video else 1, 0 if video else 0x100, 0), MATRIX,
                struct.pack(">II", (W << 16) if video else 0, (H << 16) if video else 0))
    stbl = box(b"stbl",
               full(b"stsd", 0, struct.pack(">I", 1), entry),
               full(b"stts", 0, struct.pack(">III", 1, len(sizes), delta)),
               full(b"stsc", 0, struct.pack(">IIII", 1, 1, len(sizes), 1)),  # one chunk holds every sample
               full(b"stsz", 0, struct.pack(">II", sizes[0], len(sizes)) if len(set(sizes)) == 1 else
                    struct.pack(">II", 0, len(sizes)) + b"".join(struct.pack(">I", s) for s in sizes)),
               full(b"stco", 0, struct.pack(">II", 1, offset)))
    minf = box(b"minf", media_header, box(b"dinf", full(b"dref", 0, struct.pack(">I", 1), full(b"url ", 1))), stbl)
    mdia = box(b"mdia", full(b"mdhd", 0, struct.pack(">IIIIHH", 0, 0, scale, duration, lang, 0)),
               full(b"hdlr", 0, b"\0" * 4, handler, b"\0" * 12, b"\0"), minf)
    return box(b"trak", tkhd, mdia)


def mp4():
    s, p = sps(), pps()
    frames = [idr(i % 2) for i in range(SECONDS)]
    audio_count = SECONDS * RATE // 1024
    ftyp = box(b"ftyp", b"isom", struct.pack(">I", 512), b"isomiso2avc1mp41")

    def build(mdat_start):
        video_offset = mdat_start + 8
        audio_offset = video_offset + sum(map(len, frames))
        avcc = box(b"avcC", bytes([1, 66, 0xC0, 20, 0xFF, 0xE1]), struct.pack(">H", len(s)), s, b"\x01",
                   struct.pack(">H", len(p)), p)
        avc1 = box(b"avc1", b"\0" * 6, struct.pack(">H", 1), b"\0" * 16, struct.pack(">HH", W, H),
                   struct.pack(">II", 0x480000, 0x480000), b"\0" * 4, struct.pack(">H", 1), b"\0" * 32,
                   struct.pack(">Hh", 0x18, -1), avcc)
        asc = bytes([0x14, 0x08])  # AAC LC, 16 kHz, mono
        dsi = b"\x05" + bytes([len(asc)]) + asc
        dcd = b"\x04" + bytes([13 + len(dsi)]) + bytes([0x40, 0x15]) + b"\0" * 3 + struct.pack(">II", 0, 0) + dsi
        esd = b"\x03" + bytes([3 + len(dcd) + 3]) + b"\0\x01\0" + dcd + b"\x06\x01\x02"
        mp4a = box(b"mp4a", b"\0" * 6, struct.pack(">H", 1), b"\0" * 8, struct.pack(">HHHH", 1, 16, 0, 0),
                   struct.pack(">I", RATE << 16), full(b"esds", 0, esd))
        video = track(1, b"vide", 1000, SECONDS * 1000, avc1, [len(f) for f in frames], video_offset, 1000, "und",
                      full(b"vmhd", 1, b"\0" * 8))
        audio = [track(2 + i, b"soun", RATE, audio_count * 1024, mp4a, [4] * audio_count, audio_offset, 1024, lang,
                       full(b"smhd", 0, b"\0" * 4)) for i, lang in enumerate(["per", "eng"])]
        mvhd = full(b"mvhd", 0, struct.pack(">IIII", 0, 0, 1000, SECONDS * 1000), struct.pack(">IH", 0x10000, 0x100),
                    b"\0" * 10, MATRIX, b"\0" * 24, struct.pack(">I", 5))
        return box(b"moov", mvhd, video, *audio)

    moov = build(0)
    moov = build(len(ftyp) + len(moov))
    mdat = box(b"mdat", *frames, AAC_SILENT * audio_count)
    return ftyp + moov + mdat


if __name__ == "__main__":
    import sys
    SECONDS, name = (int(sys.argv[1]), sys.argv[2]) if len(sys.argv) > 2 else (SECONDS, "sample.mp4")
    with open("media/video/" + name, "wb") as out:
        out.write(mp4())
